/*
 * Lets a string select keys across an array of objects by turning it into a name and reusing the
 * name-based array selection, so both forms share matching and the not-found error.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{ArrayType, NameType, StringType}
import com.garletia.weave.model.values.Value

object ArrayStringValueSelectorOperator extends BinaryOperator {
  override val L = ArrayType
  override val R = StringType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[String], locationCapable: LocationCapable)
             (implicit ctx: EvaluationContext): Value[_] = {
    // An empty match still raises the same key-not-found error as a name selector.
    ArrayNameValueSelectorOperator.evaluate(leftValue, NameType.coerce(rightValue), locationCapable)
  }
}
