/*
 * Wraps the result of the array's descendants() call in a new ArrayValue tagged with the
 * operator's location, evaluating the operand once and adding no filtering of its own.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.ArrayType
import com.garletia.weave.model.values.{ArrayValue, Value}

object DescendantsSelectorOperator extends UnaryOperator {

  override val R = ArrayType

  override def evaluate(v: Value[ArraySeq], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = ArrayValue(v.evaluate().descendants(), location)
}
