/*
 * Collects every value stored under one key across the objects inside an array and flattens them
 * into a single array. Elements that are not objects, or that lack the key, are skipped, and when
 * nothing is left a KeyNotFoundException is raised at the array's location rather than the
 * selector's.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq, QualifiedName}
import com.garletia.weave.model.types.{ArrayType, NameType, ObjectType}
import com.garletia.weave.model.values.{ArrayValue, Value}

object ArrayMultiValueSelectorOperator extends BinaryOperator {

  override val L = ArrayType
  override val R = NameType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[QualifiedName], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // Only the objects of the array that contain the key take part in the selection
    val objects = leftValue.evaluate.filter(ObjectType).filter(v => v.evaluate.asInstanceOf[ObjectSeq].countOf(rightValue) > 0)
    // The filtered result is checked with hasNext and then consumed once by flatMap, so the check
    // must come before the flatMap.
    if (objects.hasNext) {
      // The get relies on the filter above, which kept only objects with at least one entry for
      // the key.
      val result = objects.flatMap(v => v.evaluate.asInstanceOf[ObjectSeq].allValuesOf(rightValue).get)
      // The new array takes the selector's location, unlike the error above.
      ArrayValue(result, location)
    } else throw new KeyNotFoundException(leftValue.location(), rightValue.evaluate)
  }
}
