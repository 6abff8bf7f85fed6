package com.garletia.weave.engine.ast

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.Value

/**
 * One overload of an operator: the types it takes and what it does with values of them.
 */
trait Operator

trait BinaryOperator extends Operator {
  val L: Type
  val R: Type

  def evaluate(leftValue: L.V, rightValue: R.V, location: LocationCapable)(implicit ctx: EvaluationContext): Value[_]
}

trait UnaryOperator extends Operator {
  val R: Type

  def evaluate(v: R.V, location: LocationCapable)(implicit ctx: EvaluationContext): Value[_]
}
