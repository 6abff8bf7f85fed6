/*
 * Wraps a Type as a value whose own type is TypeType, so a value's content may itself be a type;
 * the factory stores it in a MaterializedValue.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{Type, TypeType}


trait TypeValue extends Value[Type] {
  override def valueType(implicit ctx: EvaluationContext): Type = TypeType
}

object TypeValue extends ValueFactory[Type, TypeValue] {
  override def apply(value: Type, locationCapable: LocationCapable, schema: Option[Value[Schema]]): TypeValue =
    new MaterializedValue(value, locationCapable, schema) with TypeValue
}
