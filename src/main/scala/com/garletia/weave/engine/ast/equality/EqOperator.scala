/*
 * Implements an equality check for operands of any type, returning the answer as a boolean value
 * placed at the operator's location.
 */
package com.garletia.weave.engine.ast.equality

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.AnyType
import com.garletia.weave.model.values.{BooleanValue, Value}

object EqOperator extends BinaryOperator {

  override val L = AnyType

  override val R = AnyType

  override def evaluate(leftValue: Value[_], rightValue: Value[_], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // The left value's equals decides the result, so each value class defines what counts as
    // equal.
    BooleanValue(leftValue.equals(rightValue), location)
  }
}
