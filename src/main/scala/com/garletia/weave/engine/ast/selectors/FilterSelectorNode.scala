/*
 * Array filter selector that reuses ArrayFilterOpNode's filtering but rejects an empty result:
 * evaluate and valueType both run the parent filter and throw EmptyFilterSelectorException at this
 * node's location when nothing matched.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.collections.ArrayFilterOpNode
import com.garletia.weave.engine.ast.functions.FunctionNode
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._

class ArrayFilterSelectorNode(lhs: ValueNode with ArrayValue, rhs: FunctionNode) extends ArrayFilterOpNode(lhs, rhs){

  override def evaluate(implicit ctx: EvaluationContext): ArraySeq = {
    val result = super.evaluate
    if (result.isEmpty)
      throw new EmptyFilterSelectorException(location)
    else
      result
  }

  /**
   * Runs the full filter only to test for emptiness, so type resolution costs as much as
   * evaluation and fails the same way; a non-empty result reports ArrayType.
   */
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val result = super.evaluate
    if (result.isEmpty)
      throw new EmptyFilterSelectorException(location)
    else
      ArrayType
  }

}
