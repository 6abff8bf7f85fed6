/*
 * Wraps a String as a value of type StringType; the factory stores it in a MaterializedValue, and
 * PatternCoercer turns one into a literal Pattern with isRegex false.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{StringType, Type}


trait StringValue extends Value[String] {
  override def valueType(implicit ctx: EvaluationContext): Type = StringType
}

object StringValue extends ValueFactory[String, StringValue] {
  override def apply(value: String, locationCapable: LocationCapable, schema: Option[Value[Schema]]): StringValue =
    new MaterializedValue(value, locationCapable, schema) with StringValue
}
