/*
 * Lets a string select a key from an object by turning it into a name and reusing the name-based
 * object selection, so the wrapping and the not-found error stay the same.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ObjectSeq
import com.garletia.weave.model.types.{NameType, ObjectType, StringType}
import com.garletia.weave.model.values.Value

object ObjectStringValueSelectorOperator extends BinaryOperator {
  override val L = ObjectType
  override val R = StringType

  override def evaluate(leftValue: Value[ObjectSeq], rightValue: Value[String], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // Coercion happens before the lookup, so the string is matched exactly like a name selector.
    ObjectNameValueSelectorOperator.evaluate(leftValue, NameType.coerce(rightValue), locationCapable)
  }
}
