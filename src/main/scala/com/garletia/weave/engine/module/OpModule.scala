/*
 * Exposes a module's unary and binary operator overloads keyed by name; the name lookups derive
 * from the two abstract maps.
 */
package com.garletia.weave.engine.module

import com.garletia.weave.engine.ast.{BinaryOperator, UnaryOperator}

trait OpModule {

  def unaryOperators(): Map[String, Seq[UnaryOperator]]

  def binaryOperators(): Map[String, Seq[BinaryOperator]]

  /**
   * Returns every overload registered under one operator name.
   */
  def unaryOperators(name: String): Seq[UnaryOperator] = unaryOperators().getOrElse(name, Seq())

  /**
   * An unregistered name yields an empty sequence rather than failing.
   */
  def binaryOperators(name: String): Seq[BinaryOperator] = binaryOperators().getOrElse(name, Seq())

}
