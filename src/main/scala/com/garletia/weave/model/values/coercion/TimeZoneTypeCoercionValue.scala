/*
 * Converts a wrapped value into a time-zone offset each time it is evaluated, choosing the
 * conversion by the wrapped value's type. Time-zone values pass through, date-time and time values
 * give their own offset, strings are parsed, and any other type raises an unsupported-coercion
 * error. Location reporting goes to the wrapped value, and the schema is whatever was supplied at
 * construction.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.{SchemaValue, TimeZoneValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp._

import scala.util.{Failure, Try}

class TimeZoneTypeCoercionValue(val c: Value, withSchema : Option[SchemaValue]) extends TimeZoneValue with DelegateLocationCapable{

  /**
   * Error locations point at the wrapped value's source rather than at this coercion.
   */
  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): ZoneOffset = {

    c.valueType match {
      case TimeZoneType =>       c.evaluate
      case DateTimeType =>   c.evaluate.getOffset
      case TimeType =>    c.evaluate.getOffset
      // A region id resolves to its offset at the current local time, so a daylight-saving zone
      // can give different offsets depending on when evaluation runs; short ids from
      // ZoneId.SHORT_IDS are accepted too.
      case StringType =>
        val str = c.evaluate
        // First success wins: full date-time, offset time, plain offset such as "+02:00", then a
        // region id.
        Try(ZonedDateTime.parse(str).getOffset)
          .orElse(Try(OffsetTime.parse(str).getOffset))
          .orElse(Try(ZoneOffset.of(str)))
          .orElse(Try(LocalDateTime.now().atZone(ZoneId.of(str,ZoneId.SHORT_IDS)).getOffset))
          .orElse(Failure(new UnsupportedTypeCoercionException(c.location(), StringType, TimeZoneType))).get

      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, this.valueType)
    }
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
