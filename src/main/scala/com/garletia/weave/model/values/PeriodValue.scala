/*
 * Wraps a TemporalAmount, such as a Period or Duration, as a value of type PeriodType; the content
 * is kept in a MaterializedValue exactly as passed, with its location and schema.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{PeriodType, Type}
import org.threeten.bp.temporal.TemporalAmount

trait PeriodValue extends Value[TemporalAmount] {
  override def valueType(implicit ctx: EvaluationContext): Type = PeriodType
}

object PeriodValue extends ValueFactory[TemporalAmount, PeriodValue] {
  override def apply(value: TemporalAmount, locationCapable: LocationCapable, schema: Option[Value[Schema]]): PeriodValue =
    new MaterializedValue(value, locationCapable, schema) with PeriodValue
}
