/*
 * Wraps a Boolean as a value of type BooleanType; the factory mixes BooleanValue into a
 * MaterializedValue holding content, location and schema, and two such values are equal when type
 * and content match.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{BooleanType, Type}


trait BooleanValue extends Value[Boolean] {
  override def valueType(implicit ctx: EvaluationContext): Type = BooleanType
}

object BooleanValue extends ValueFactory[Boolean, BooleanValue] {
  override def apply(value: Boolean, locationCapable: LocationCapable, schema: Option[Value[Schema]]): BooleanValue =
    new MaterializedValue(value, locationCapable, schema) with BooleanValue
}
