/*
 * Converts a value of several types to a TimeZoneValue holding a ZoneOffset. Offsets pass through
 * unchanged, and date-times and times give up their own offset. Strings are parsed through a chain
 * of fallbacks. The offset is then wrapped with the caller's location and optional schema.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{TimeZoneValue, Value}
import org.threeten.bp.{LocalDateTime, OffsetTime, ZoneId, ZoneOffset, ZonedDateTime}

import scala.util.{Failure, Try}

object TimeZoneCoercer extends ValueCoercer[TimeZoneValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]],locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): TimeZoneValue = {
    // The cases are checked in order, so a type that passes more than one isInstanceOf test takes
    // the first matching branch.
    val coercedValue = c.valueType match {
      case t: Type if t.isInstanceOf(TimeZoneType) => c.evaluate.asInstanceOf[ZoneOffset]
      case t: Type if t.isInstanceOf(DateTimeType) => c.evaluate.asInstanceOf[ZonedDateTime].getOffset
      case t: Type if t.isInstanceOf(TimeType) => c.evaluate.asInstanceOf[OffsetTime].getOffset
      case t: Type if t.isInstanceOf(StringType) =>
        // A region id is resolved against the current local date-time, so its offset can change
        // with daylight saving. If every attempt fails, the error names StringType as the source
        // type.
        val str = c.evaluate.asInstanceOf[String]
        // Try a full date-time, a time, a plain offset, then a zone id (short ids allowed)
        Try(ZonedDateTime.parse(str).getOffset).orElse(Try(OffsetTime.parse(str).getOffset))
          .orElse(Try(ZoneOffset.of(str))).orElse(Try(LocalDateTime.now().atZone(ZoneId.of(str, ZoneId.SHORT_IDS)).getOffset))
          .orElse(Failure(new UnsupportedTypeCoercionException(c.location(), StringType, TimeZoneType))).get
      // Any other source type fails, and the error is placed at the source value's location.
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, TimeZoneType)
    }
    TimeZoneValue(coercedValue, locationCapable, schema)
  }
}
