/*
 * Chains post-processors: a value passes through every processor in sequence order, each one
 * receiving the previous one's output.
 */
package com.garletia.weave.engine.hooks

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.values.Value

class PostProcessorManager(postProcessors : Seq[PostProcessor]) {

  def process[T](value:Value[T])(implicit ctx : EvaluationContext) : Value[T] = {
    var result = value
    postProcessors.foreach{ processor =>
      result = processor.process(result)
    }
    result
  }

}

object PostProcessorManager {
  /**
   * With the default empty sequence, process returns its input unchanged.
   */
  def apply(postProcessors : Seq[PostProcessor] = Seq()): PostProcessorManager = new PostProcessorManager(postProcessors)
}
