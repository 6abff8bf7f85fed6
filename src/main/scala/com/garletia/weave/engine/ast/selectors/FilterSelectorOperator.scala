/*
 * Filters an array with a predicate function by delegating to ArrayFilterOperator, then returns
 * the filtered array unchanged unless nothing matched, which is treated as an error rather than an
 * empty result.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.engine.ast.collections.ArrayFilterOperator
import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{ArrayType, FunctionType}
import com.garletia.weave.model.values.{FunctionValue, Value}

object FilterSelectorOperator extends BinaryOperator {

  override val L = ArrayType
  override val R = FunctionType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: FunctionValue, location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val filteredValue = ArrayFilterOperator.evaluate(leftValue, rightValue, location)
    // The filtered value is evaluated to test emptiness; no matching element raises
    // EmptyFilterSelectorException at this location.
    if(filteredValue.evaluate().isEmpty) {
      throw new EmptyFilterSelectorException(location.location)
    }
    filteredValue
  }
}
