package com.garletia.weave.engine.ast.math

import com.garletia.weave.engine.ast.conversion.AsOperators
import com.garletia.weave.engine.ast.equality.IsOperator
import com.garletia.weave.engine.ast.{BinaryOperator, UnaryOperator}
import com.garletia.weave.engine.module.OpModule

/**
 * The operators on types and values, by name: `as` and `is`.
 */
object MathModule extends OpModule {

  override def unaryOperators(): Map[String, Seq[UnaryOperator]] = Map()

  override def binaryOperators(): Map[String, Seq[BinaryOperator]] = Map(AsOperators.operator, IsOperator.operator)
}
