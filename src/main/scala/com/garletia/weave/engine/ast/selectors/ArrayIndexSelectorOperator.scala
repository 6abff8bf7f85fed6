/*
 * Selects one array element by numeric index, where a negative index counts back from the end, and
 * turns any out-of-range access into the selectors' own IndexOutOfBoundsException carrying the
 * selector location, index and array size.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{ArrayType, NumberType}
import com.garletia.weave.model.values.Value
import spire.math.Number

object ArrayIndexSelectorOperator extends BinaryOperator {

  override val L = ArrayType
  override val R = NumberType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[Number], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val arr = leftValue.evaluate
    val index = rightValue.evaluate.toInt
    try {
      if (index >= 0) {
        arr(index)
      } else {
        // Negative indexes count from the end of the array
        val seq = arr.toSeq
        // For a size of 5, index -2 reads seq(3), the fourth element, while index -6 reads seq(-1)
        // and falls into the catch below.
        seq(seq.size + index)
      }
    } catch {
      // The catch also wraps failures from the non-negative branch, so an index of 5 on a size-5
      // array reports index 5 and size 5.
      case _: java.lang.IndexOutOfBoundsException => throw new IndexOutOfBoundsException(location.location(), index, arr.size)
    }
  }
}
