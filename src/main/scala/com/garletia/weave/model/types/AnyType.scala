/*
 * The inherited accepts passes every value, because Type.isInstanceOf counts each type as an
 * instance of AnyType. coerce ignores the schema and the location. Its weight, 0, is the lowest of
 * the types here.
 */
package com.garletia.weave.model.types

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.Value

/**
 * Accepts every value; coercing to it gives the value unchanged.
 */
object AnyType extends Type {

  override type V = Value[_]

  override def name: String = ":any"

  override def weight: Int = 0

  override def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = value
}
