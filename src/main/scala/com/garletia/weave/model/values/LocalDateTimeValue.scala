/*
 * Wraps a LocalDateTime, a date and time with no zone or offset, as a value of type
 * LocalDateTimeType; the factory holds it in a MaterializedValue, and ValueFactory's shorter apply
 * defaults to UnknownLocationCapable and no schema.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{LocalDateTimeType, Type}
import org.threeten.bp.LocalDateTime

trait LocalDateTimeValue extends Value[LocalDateTime] {
  override def valueType(implicit ctx: EvaluationContext): Type = LocalDateTimeType
}

object LocalDateTimeValue extends ValueFactory[LocalDateTime, LocalDateTimeValue] {
  override def apply(value: LocalDateTime, locationCapable: LocationCapable, schema: Option[Value[Schema]]): LocalDateTimeValue =
    new MaterializedValue(value, locationCapable, schema) with LocalDateTimeValue
}
