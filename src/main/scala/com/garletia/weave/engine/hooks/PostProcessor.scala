/*
 * Contract for a step that rewrites an evaluated value, keeping its type.
 */
package com.garletia.weave.engine.hooks

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.values.Value

trait PostProcessor {

  def process[T](value:Value[T])(implicit ctx : EvaluationContext) : Value[T]

}
