/*
 * Post-processing step that returns each value materialized against the current evaluation
 * context.
 */
package com.garletia.weave.engine.hooks

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.values.Value

class MaterializerPostProcessor extends PostProcessor{
  override def process[T](value: Value[T])(implicit ctx : EvaluationContext): Value[T] = value.materialize(ctx)
}
