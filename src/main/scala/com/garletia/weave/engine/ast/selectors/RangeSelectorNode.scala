/*
 * Range selection on arrays and strings. Each selector reads start and end from the range node,
 * turns negative bounds into positions counted from the end, and returns the inclusive span
 * between them, reversed when start lies past end. The valueType methods repeat the same
 * normalisation and bound checks without slicing, so a bad range fails during type resolution as
 * well as during evaluation. Each IndexOutOfBoundsException carries the offending bound and length
 * - 1.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._

class ArrayRangeSelectorNode(override val range: ValueNode with RangeValue, selectable: ValueNode with ArrayValue)
  extends RangeSelectorNode(range, selectable) with ArrayValue {

  override def attributes(implicit ctx: EvaluationContext) = selectable.attributes

  override def evaluate(implicit ctx: EvaluationContext): T = {
    val stream = selectable.evaluate.toSeq
    var start = range.evaluate.start
    var end = range.evaluate.end
    val length = stream.length
    // Negative bounds count from the end
    end = if (end < 0) length + end else end
    start = if (start < 0) length + start else start
    // With length 5, the range -1 to 1 gives start 4 and end 1, so the reverse branch slices 1 to
    // 4 inclusive and flips it to elements 4, 3, 2, 1. The range 1 to -2 gives start 1 and end 3,
    // producing elements 1, 2, 3.
    val reverse = (start > end)
    if(reverse) {
      // When reversed, start exceeds end, so end is the lower bound that must not be negative and
      // start is the upper bound checked against length.
      if(end < 0) {
        throw new IndexOutOfBoundsException(location, end, length - 1)
      }
      if(start > length){
        throw new IndexOutOfBoundsException(location, start, length - 1)
      }
      ArraySeq(stream.slice(end, start + 1).reverse)
    } else {
      if(start < 0) {
        throw new IndexOutOfBoundsException(location, start, length - 1)
      }
      // Only end > length fails, so an end equal to length passes and slice clamps the span at the
      // last element.
      if(end > length) {
        throw new IndexOutOfBoundsException(location, end, length - 1)
      }
      // end + 1 because slice excludes its upper index while the range is inclusive.
      ArraySeq(stream.slice(start, end + 1))
    }
  }

  /**
   * Mirrors evaluate's normalisation and checks but builds no slice; it still evaluates the whole
   * array.
   */
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val stream = selectable.evaluate.toSeq
    var start = range.evaluate.start
    var end = range.evaluate.end
    val length = stream.length
    end = if (end < 0) length + end else end
    start = if (start < 0) length + start else start
    val reverse = (start > end)
    if(reverse) {
      if(end < 0) {
        throw new IndexOutOfBoundsException(location, end, length - 1)
      }
      if(start > length){
        throw new IndexOutOfBoundsException(location, start, length - 1)
      }
    } else {
      if(start < 0) {
        throw new IndexOutOfBoundsException(location, start, length - 1)
      }
      if(end > length) {
        throw new IndexOutOfBoundsException(location, end, length - 1)
      }
    }
    ArrayType
  }
}

class StringRangeSelectorNode(override val range: ValueNode with RangeValue, selectable: ValueNode with StringValue)
  extends RangeSelectorNode(range, selectable) with StringValue {

  override def attributes(implicit ctx: EvaluationContext) = selectable.attributes

  override def evaluate(implicit ctx: EvaluationContext): T = {
    var start = range.evaluate.start
    var end = range.evaluate.end
    val value = selectable.evaluate
    // Negative bounds count from the end
    end = if (end < 0) value.length + end else end
    start = if (start < 0) value.length + start else start
    // Same rules as the array selector, applied to characters: "hello" with the range -1 to 0
    // gives start 4 and end 0, so the reverse branch returns "olleh".
    val reverse = (start > end)
    if(reverse) {
      if(end < 0) {
        throw new IndexOutOfBoundsException(location, end, value.length - 1)
      }
      if(start > value.length){
        throw new IndexOutOfBoundsException(location, start, value.length - 1)
      }
      val slice = value.slice(end, start + 1)
      slice.reverse
    } else {
      if(start < 0) {
        throw new IndexOutOfBoundsException(location, start, value.length - 1)
      }
      if(end > value.length) {
        throw new IndexOutOfBoundsException(location, end, value.length - 1)
      }
      value.slice(start, end + 1)
    }
  }

  /**
   * Mirrors evaluate without slicing; any range that passes the checks reports StringType.
   */
  override def valueType(implicit ctx: EvaluationContext): Type = {
    var start = range.evaluate.start
    var end = range.evaluate.end
    val value = selectable.evaluate
    end = if (end < 0) value.length + end else end
    start = if (start < 0) value.length + start else start
    val reverse = (start > end)
    if(reverse) {
      if(end < 0) {
        throw new IndexOutOfBoundsException(location, end, value.length - 1)
      }
      if(start > value.length){
        throw new IndexOutOfBoundsException(location, start, value.length - 1)
      }
    } else {
      if(start < 0) {
        throw new IndexOutOfBoundsException(location, start, value.length - 1)
      }
      if(end > value.length) {
        throw new IndexOutOfBoundsException(location, end, value.length - 1)
      }
    }
    StringType
  }
}
