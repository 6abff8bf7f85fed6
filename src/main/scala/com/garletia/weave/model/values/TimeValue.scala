/*
 * Wraps an OffsetTime, a time of day with a UTC offset, as a value of type TimeType; the factory
 * stores it with its location and schema in a MaterializedValue.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{TimeType, Type}
import org.threeten.bp.OffsetTime

trait TimeValue extends Value[OffsetTime] {
  override def valueType(implicit ctx: EvaluationContext): Type = TimeType
}

object TimeValue extends ValueFactory[OffsetTime, TimeValue] {
  override def apply(value: OffsetTime, locationCapable: LocationCapable, schema: Option[Value[Schema]]): TimeValue =
    new MaterializedValue(value, locationCapable, schema) with TimeValue
}
