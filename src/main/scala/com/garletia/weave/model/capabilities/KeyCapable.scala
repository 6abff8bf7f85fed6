/*
 * Requires implementers to produce their key as a qualified-name value within an evaluation
 * context.
 */
package com.garletia.weave.model.capabilities

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.values.Value

trait KeyCapable {

  def key()(implicit ctx : EvaluationContext) : Value[QualifiedName]

}
