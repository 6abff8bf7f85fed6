/*
 * Selects a key from every object inside an array. Non-object elements are filtered out first.
 * Each remaining object is looked up by the requested name, and the matches are collected into a
 * new array. If no object yields a match, the selection fails instead of returning an empty array.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.engine.ast.collections.AttributeDelegateValue
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq, QualifiedName}
import com.garletia.weave.model.types.{ArrayType, NameType, ObjectType}
import com.garletia.weave.model.values.{ArrayValue, Value}

object ArrayNameValueSelectorOperator extends BinaryOperator {
  override val L = ArrayType
  override val R = NameType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[QualifiedName], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // The cast to ObjectSeq below depends on this filter keeping only object elements.
    val objects: ArraySeq = leftValue.evaluate.filter(ObjectType)
    // Flattening drops objects that yield no match; for example, selecting a from
    // [{a:1},{b:2},{a:3},5] leaves two wrapped values, 1 and 3.
    val result: Iterator[Value[_]] = objects.map(value => value.evaluate.asInstanceOf[ObjectSeq].keyValueOf(rightValue).map(AttributeDelegateValue(_))).flatten
    // The error reports the array's own location, not the selector's.
    if(result.nonEmpty)
      ArrayValue(result, locationCapable)
    else
      throw new KeyNotFoundException(leftValue.location, rightValue.evaluate)
  }
}
