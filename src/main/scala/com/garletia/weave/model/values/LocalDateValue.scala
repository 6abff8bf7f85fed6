/*
 * Wraps a LocalDate, a date without time or zone, as a value of type LocalDateType; evaluate
 * returns the stored date, and compareTo orders dates through their Comparable implementation.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{LocalDateType, Type}
import org.threeten.bp.LocalDate

trait LocalDateValue extends Value[LocalDate] {
  override def valueType(implicit ctx: EvaluationContext): Type = LocalDateType
}

object LocalDateValue extends ValueFactory[LocalDate, LocalDateValue] {
  override def apply(value: LocalDate, locationCapable: LocationCapable, schema: Option[Value[Schema]]): LocalDateValue =
    new MaterializedValue(value, locationCapable, schema) with LocalDateValue
}
