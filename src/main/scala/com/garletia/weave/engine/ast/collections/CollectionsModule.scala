/*
 * Maps this module's operator names to overloads: there are no unary ones, and ArrayFilterOperator
 * is the single binary overload, under filter.
 */
package com.garletia.weave.engine.ast.collections

import com.garletia.weave.engine.ast.{BinaryOperator, UnaryOperator}
import com.garletia.weave.engine.module.OpModule

/**
 * The collection operators, by name.
 */
object CollectionsModule extends OpModule {

  override def unaryOperators(): Map[String, Seq[UnaryOperator]] = Map()

  override def binaryOperators(): Map[String, Seq[BinaryOperator]] = Map("filter" -> Seq(ArrayFilterOperator))
}
