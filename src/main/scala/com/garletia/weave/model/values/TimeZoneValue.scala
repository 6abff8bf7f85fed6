/*
 * Wraps a ZoneOffset, a fixed offset from UTC rather than a region, as a value of type
 * TimeZoneType; the factory stores it in a MaterializedValue with location and schema.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{TimeZoneType, Type}
import org.threeten.bp.ZoneOffset

trait TimeZoneValue extends Value[ZoneOffset] {
  override def valueType(implicit ctx: EvaluationContext): Type = TimeZoneType
}

object TimeZoneValue extends ValueFactory[ZoneOffset, TimeZoneValue] {
  override def apply(value: ZoneOffset, locationCapable: LocationCapable, schema: Option[Value[Schema]]): TimeZoneValue =
    new MaterializedValue(value, locationCapable, schema) with TimeZoneValue
}
