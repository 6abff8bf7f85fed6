/*
 * Lets a value optionally expose attributes as a name sequence, with none by default.
 */
package com.garletia.weave.model.capabilities

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.NameSeq
import com.garletia.weave.model.values.Value

trait AttributesCapable {

  def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = None

}
