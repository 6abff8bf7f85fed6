/*
 * Filters an array by calling the function once per element, in order, with the element and its
 * zero-based index as a number. For [5, 8] and a function true only at index 0, the calls are (5,
 * 0) and (8, 1), and [5] is kept.
 */
package com.garletia.weave.engine.ast.collections

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{ArrayType, BooleanType, FunctionType}
import com.garletia.weave.model.values.{ArrayValue, FunctionValue, NumberValue, Value}
import spire.math.Number

/**
 * Keeps the elements for which the function, given the element and its index, returns true.
 */
object ArrayFilterOperator extends BinaryOperator {
  override val L = ArrayType
  override val R = FunctionType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: FunctionValue, location: LocationCapable)(implicit ctx: EvaluationContext): ArrayValue = {
    val kept = leftValue.evaluate.zipWithIndex.filter { case (element, index) =>
      // A result that is not a boolean is coerced, and one that cannot coerce fails the whole
      // filter.
      BooleanType.coerce(rightValue.call(element, NumberValue(Number(index)))).evaluate
    }
    // ArrayValue.apply copies into an indexed sequence, so every call happens here, before the
    // value is returned.
    ArrayValue(kept.map(_._1), location)
  }
}
