package com.garletia.weave.engine.ast.collections

import com.garletia.weave.engine.ast.{BinaryOperator, UnaryOperator}
import com.garletia.weave.engine.module.OpModule

/**
 * The collection operators, by name.
 */
object CollectionsModule extends OpModule {

  override def unaryOperators(): Map[String, Seq[UnaryOperator]] = Map()

  override def binaryOperators(): Map[String, Seq[BinaryOperator]] = Map("filter" -> Seq(ArrayFilterOperator))

  override def unaryOperators(name: String): Seq[UnaryOperator] = unaryOperators().getOrElse(name, Seq())

  override def binaryOperators(name: String): Seq[BinaryOperator] = binaryOperators().getOrElse(name, Seq())
}
