/*
 * Implements less-than as a binary operator over operands of any type, delegating the ordering to
 * the left value's compareTo and wrapping the outcome as a boolean tied to the source location.
 */
package com.garletia.weave.engine.ast.relational

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.AnyType
import com.garletia.weave.model.values.{BooleanValue, Value}

object LessThanOperator extends BinaryOperator{
  /**
   * With AnyType on both sides, any pair of values reaches evaluate.
   */
  override val L = AnyType

  override val R = AnyType

  override def evaluate(leftValue: Value[_], rightValue: Value[_], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // Only a strictly negative compareTo result is true; equal values give false here.
    BooleanValue.apply(leftValue.compareTo(rightValue) < spire.math.Number.apply(0), location)
  }
}
