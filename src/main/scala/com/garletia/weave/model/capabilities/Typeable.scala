/*
 * Requires implementers to report their type within an evaluation context.
 */
package com.garletia.weave.model.capabilities

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.types.Type

trait Typeable {

  def valueType(implicit ctx : EvaluationContext) : Type

}
