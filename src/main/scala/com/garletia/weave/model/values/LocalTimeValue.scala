/*
 * Wraps a LocalTime, a time of day with no offset, as a value of type LocalTimeType; unlike
 * TimeValue it carries no offset. The factory stores it in a MaterializedValue.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{LocalTimeType, Type}
import org.threeten.bp.LocalTime

trait LocalTimeValue extends Value[LocalTime] {
  override def valueType(implicit ctx: EvaluationContext): Type = LocalTimeType
}

object LocalTimeValue extends ValueFactory[LocalTime, LocalTimeValue] {
  override def apply(value: LocalTime, locationCapable: LocationCapable, schema: Option[Value[Schema]]): LocalTimeValue =
    new MaterializedValue(value, locationCapable, schema) with LocalTimeValue
}
