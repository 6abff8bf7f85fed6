/*
 * Selects a slice of an array by an inclusive index range, with negative bounds offset from the
 * array length. When the normalized start lies after the end, the slice comes back in reverse
 * order. Bounds outside the array throw IndexOutOfBoundsException, reporting the last valid index.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{ArrayType, RangeType}
import com.garletia.weave.model.values.{ArrayValue, Value}

object ArrayRangeSelectorOperator extends BinaryOperator {

  override val L = ArrayType
  override val R = RangeType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[Range], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val stream = leftValue.evaluate().toSeq
    var start = rightValue.evaluate().start
    var end = rightValue.evaluate().end
    val length = stream.length
    // Negative indexes count from the end
    end = if (end < 0) length + end else end
    start = if (start < 0) length + start else start
    // With length 5, range -1 to 0 becomes 4 to 0, so it is reversed and yields elements 4 down to
    // 0; range 1 to -1 becomes 1 to 4.
    val reverse = start > end
    if (reverse) {
      // In the reversed case end is the lower bound, so only end can fall below zero and only
      // start can pass the last index.
      if (end < 0)
        throw new IndexOutOfBoundsException(location.location, end, length - 1)
      if (start >= length) {
        throw new IndexOutOfBoundsException(location.location, start, length - 1)
      }
      ArrayValue(ArraySeq(stream.slice(end, start + 1).reverse), location = location)
    } else {
      if (start < 0)
        throw new IndexOutOfBoundsException(location.location, start, length - 1)
      if (end >= length) {
        throw new IndexOutOfBoundsException(location.location, end, length - 1)
      }
      ArrayValue(ArraySeq(stream.slice(start, end + 1)), location = location)
    }
  }
}
