/*
 * Converts time, datetime, local datetime, local time and string values to an OffsetTime wrapped
 * in a TimeValue. Types that carry an offset keep it, and local types are pinned to UTC. Strings
 * go through TemporalCoercer, which tries the schema's format first and then the ISO chain defined
 * here. Any other source type throws an UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp.{LocalDateTime, LocalTime, OffsetTime, ZoneOffset, ZonedDateTime}

import scala.util.{Failure, Try}

object TimeCoercer extends ValueCoercer[TimeValue] with TemporalCoercer[OffsetTime] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): TimeValue = {
    // The first matching case wins. For example, a zoned 10:30+02:00 stays 10:30+02:00, and a
    // local 10:30 becomes 10:30Z.
    val coercedValue = c.valueType match {
      case t: Type if t.isInstanceOf(TimeType) => c.evaluate.asInstanceOf[OffsetTime]
      case t: Type if t.isInstanceOf(DateTimeType) => c.evaluate.asInstanceOf[ZonedDateTime].toOffsetDateTime.toOffsetTime
      case t: Type if t.isInstanceOf(LocalDateTimeType) => c.evaluate.asInstanceOf[LocalDateTime].atZone(ZoneOffset.UTC).toOffsetDateTime.toOffsetTime
      case t: Type if t.isInstanceOf(LocalTimeType) => c.evaluate.asInstanceOf[LocalTime].atOffset(ZoneOffset.UTC)
      case t: Type if t.isInstanceOf(StringType) => stringCoercion(c.evaluate.asInstanceOf[String], OffsetTime.FROM, locationCapable, schema)
      // The error reports the source value's own location and type, not the caller's.
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, targetType)
    }
    // The result takes the caller's location and schema, not those of c.
    TimeValue(coercedValue, locationCapable, schema)
  }

  override def targetType: Type = TimeType

  // Tries the ISO formats in turn, treating values without an offset as UTC
  override def fallbackStringCoercion(str: String, locationCapable: LocationCapable): OffsetTime = {
    // The order matters here. "10:30" fails the two datetime parsers, so LocalTime gives 10:30Z.
    // "10:30+02:00" fails the first three, so OffsetTime keeps +02:00. If every parser fails, get
    // throws the coercion exception, and the parse messages are dropped.
    Try(ZonedDateTime.parse(str).toOffsetDateTime.toOffsetTime).orElse(
      Try(LocalDateTime.parse(str).atZone(ZoneOffset.UTC).toOffsetDateTime.toOffsetTime)
    ).orElse(
      Try(LocalTime.parse(str).atOffset(ZoneOffset.UTC))
    ).orElse(
      Try(OffsetTime.parse(str))
    ).orElse(
      Failure(new UnsupportedTypeCoercionException(locationCapable.location(), StringType, targetType))
    ).get
  }
}
