/*
 * Lets a value optionally expose a schema, with none by default.
 */
package com.garletia.weave.model.capabilities

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.Value

trait Schemable {

  def schema(implicit ctx: EvaluationContext): Option[Value[Schema]] = None

}
