/*
 * Converts any left operand into the type given by the right operand, which this operator
 * restricts to type values.
 */
package com.garletia.weave.engine.ast.conversion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.Value

object AsOperator extends BinaryOperator{
  override val L = AnyType
  override val R = TypeType

  override def evaluate(leftValue: Value[_], rightValue:Value[Type], location:LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val asType = rightValue.evaluate
    // Coercion receives the right operand's schema and the operator's location as well as the
    // evaluated type.
    asType.coerce(leftValue, rightValue.schema, location)
  }
}
