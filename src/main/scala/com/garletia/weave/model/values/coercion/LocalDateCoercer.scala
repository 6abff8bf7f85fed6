/*
 * Derives a LocalDate from a date, zoned date-time, local date-time or string value and wraps it
 * as a LocalDateValue with the given location and schema. Date-time values simply keep their date
 * part. Strings go to the inherited stringCoercion with LocalDate.FROM, and this object overrides
 * fallbackStringCoercion and targetType for that shared string handling.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.{LocalDateValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.{LocalDate, LocalDateTime, ZonedDateTime}

import scala.util.{Failure, Try}

object LocalDateCoercer extends ValueCoercer[LocalDateValue] with TemporalCoercer[LocalDate] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): LocalDateValue = {
    val date: LocalDate = c.valueType match {
      case t if t.isInstanceOf(LocalDateType) => c.evaluate().asInstanceOf[LocalDate]
      // toLocalDate keeps the date as seen in the value's own zone, with no conversion to another
      // zone.
      case t if t.isInstanceOf(DateTimeType) => c.evaluate().asInstanceOf[ZonedDateTime].toLocalDate
      case t if t.isInstanceOf(LocalDateTimeType) => c.evaluate().asInstanceOf[LocalDateTime].toLocalDate
      case t if t.isInstanceOf(StringType) => stringCoercion(c.evaluate().asInstanceOf[String], LocalDate.FROM, locationCapable, schema)
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, targetType)
    }
    LocalDateValue(date, locationCapable, schema)
  }

  override def fallbackStringCoercion(str: String, locationCapable: LocationCapable): LocalDate = {
    // Each parser is tried in turn and the first success wins: plain ISO date, then ISO week date,
    // then ISO ordinal date, then a full zoned or local date-time string reduced to its date. If
    // every attempt fails, get rethrows the UnsupportedTypeCoercionException from StringType to
    // LocalDateType.
    Try(LocalDate.parse(str)) orElse
      Try(LocalDate.parse(str, DateTimeFormatter.ISO_WEEK_DATE)) orElse
      Try(LocalDate.parse(str, DateTimeFormatter.ISO_ORDINAL_DATE)) orElse
      Try(ZonedDateTime.parse(str).toLocalDate) orElse
      Try(LocalDateTime.parse(str).toLocalDate) orElse
      Failure(new UnsupportedTypeCoercionException(locationCapable.location(), StringType, LocalDateType)) get
  }

  override def targetType: Type = LocalDateType
}
