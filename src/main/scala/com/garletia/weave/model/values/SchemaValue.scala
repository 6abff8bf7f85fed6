/*
 * Wraps a Schema as the content of a value of type SchemaType; this content is separate from the
 * optional schema that the factory attaches to the value itself.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{SchemaType, Type}


trait SchemaValue extends Value[Schema] {
  override def valueType(implicit ctx: EvaluationContext): Type = SchemaType
}

object SchemaValue extends ValueFactory[Schema, SchemaValue] {
  override def apply(value: Schema, locationCapable: LocationCapable, schema: Option[Value[Schema]]): SchemaValue =
    new MaterializedValue(value, locationCapable, schema) with SchemaValue
}
