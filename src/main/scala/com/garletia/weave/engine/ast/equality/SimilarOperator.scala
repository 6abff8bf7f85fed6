/*
 * Implements a similarity comparison for operands of any type, wrapping the result in a boolean
 * value at the operator's location.
 */
package com.garletia.weave.engine.ast.equality

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.AnyType
import com.garletia.weave.model.values.{BooleanValue, Value}

object SimilarOperator extends BinaryOperator {

  override val L = AnyType

  override val R = AnyType

  override def evaluate(leftValue: Value[_], rightValue: Value[_], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] ={
    // The left value's isSimilarTo decides the result, with the right value as its argument.
    BooleanValue(leftValue.isSimilarTo(rightValue), location)
  }

}
