/*
 * Returns the substring covered by an inclusive index range, with negative bounds counted back
 * from the string length. Characters come out reversed when the normalized start lies after the
 * end, and out-of-range bounds throw IndexOutOfBoundsException reporting the last valid index.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.{RangeType, StringType}
import com.garletia.weave.model.values.{StringValue, Value}

object StringRangeSelectorOperator extends BinaryOperator {

  override val L = StringType
  override val R = RangeType

  override def evaluate(leftValue: Value[String], rightValue: Value[Range], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    var start = rightValue.evaluate().start
    var end = rightValue.evaluate().end
    val value = leftValue.evaluate()
    // Negative indexes count from the end
    end = if (end < 0) value.length + end else end
    start = if (start < 0) value.length + start else start
    // With "hello", range 0 to -2 becomes 0 to 3 and gives "hell"; range -1 to 0 becomes 4 to 0,
    // so slice(0, 5) is reversed to "olleh".
    val reverse = start > end
    if (reverse) {
      if (end < 0)
        throw new IndexOutOfBoundsException(location.location, end, value.length - 1)
      if (start >= value.length) {
        throw new IndexOutOfBoundsException(location.location, start, value.length - 1)
      }
      StringValue(value.slice(end, start + 1).reverse, location = location)
    } else {
      if (start < 0)
        throw new IndexOutOfBoundsException(location.location, start, value.length - 1)
      if (end >= value.length) {
        throw new IndexOutOfBoundsException(location.location, end, value.length - 1)
      }
      StringValue(value.slice(start, end + 1), location = location)
    }
  }
}
