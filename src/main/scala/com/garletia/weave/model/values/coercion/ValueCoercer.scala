/*
 * Contract for turning any value into a value of kind T, given a location, an optional schema and
 * an implicit evaluation context.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.Value

trait ValueCoercer[T <: Value[_]] {

  def coerce(value: Value[_], schema: Option[Value[Schema]],locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): T
}
