/*
 * Wraps a ZonedDateTime as a value of type DateTimeType, stored in a MaterializedValue with its
 * location and schema; compareTo orders two of them through ZonedDateTime's Comparable
 * implementation, coercing the other side first when its type differs.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{DateTimeType, Type}
import org.threeten.bp.ZonedDateTime

trait DateTimeValue extends Value[ZonedDateTime] {
  override def valueType(implicit ctx: EvaluationContext): Type = DateTimeType
}

object DateTimeValue extends ValueFactory[ZonedDateTime, DateTimeValue] {
  override def apply(value: ZonedDateTime, locationCapable: LocationCapable, schema: Option[Value[Schema]]): DateTimeValue =
    new MaterializedValue(value, locationCapable, schema) with DateTimeValue
}
