/*
 * Checks whether a value of any type belongs to a type, answering the 'is' operator when its right
 * operand is a type value.
 */
package com.garletia.weave.engine.ast.equality

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.{AnyType, Type, TypeType}
import com.garletia.weave.model.values.{BooleanValue, Value}

object IsTypeOperator extends BinaryOperator {

  override val L = AnyType

  override val R = TypeType

  override def evaluate(leftValue: Value[_], rightValue: Value[Type], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // The type is evaluated first, then it tests the left value.
    BooleanValue(rightValue.evaluate.accepts(leftValue), location)
  }
}
