/*
 * Lazily turns a wrapped value into a local time and takes its source location from that value.
 * Time-bearing types are converted through toLocalTime. A string is parsed with the schema's
 * format pattern when one exists, and otherwise through a chain of ISO parsers. Any other type
 * raises an unsupported-coercion error.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{LocalTimeValue, SchemaValue, Value}
import org.threeten.bp.format.{DateTimeFormatter, DateTimeParseException}
import org.threeten.bp.{LocalDateTime, LocalTime, OffsetTime, ZonedDateTime}

import scala.util.{Failure, Try}

class LocalTimeTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends LocalTimeValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): T = {
    c.valueType(ctx) match {
      case LocalTimeType => c.evaluate
      case DateTimeType => c.evaluate.toLocalTime
      case LocalDateTimeType => c.evaluate.toLocalTime
      case TimeType => c.evaluate.toLocalTime
      case StringType => stringCoercion(c.evaluate)
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType)
    }
  }

  def stringCoercion(str: String)(implicit ctx: EvaluationContext): LocalTime = {
    schema match {
      case Some(s) => s.evaluate.format match {
        case Some(f) => try {
            // A schema pattern is strict. A bad pattern (IllegalArgumentException) or a
            // non-matching string (DateTimeParseException) is reported as a coercion error with
            // the parser's message, and it never falls back to the ISO chain.
            DateTimeFormatter.ofPattern(f).parse(str, LocalTime.FROM)
          } catch {
            case exception: DateTimeParseException => throw new UnsupportedTypeCoercionException(c.location(), StringType, LocalTimeType, Option(exception.getMessage))
            case exception: IllegalArgumentException => throw new UnsupportedTypeCoercionException(c.location(), StringType, LocalTimeType, Option(exception.getMessage))
          }
        case None => fallbackStringCoercion(str)
      }
      case None => fallbackStringCoercion(str)
    }

  }

  /**
   * Tries the parsers from richest to plainest and keeps the first success. For "10:15:30+01:00"
   * the zoned and local date-time parsers fail, then OffsetTime yields 10:15:30 and drops the
   * offset. "10:15:30" only succeeds at LocalTime.parse.
   */
  def fallbackStringCoercion(str: String): LocalTime = {
    (Try {
      ZonedDateTime.parse(str).toLocalTime
    } orElse Try {
      LocalDateTime.parse(str).toLocalTime
    } orElse Try {
      OffsetTime.parse(str).toLocalTime
    } orElse Try {
      LocalTime.parse(str)
    } orElse {
      Failure(new UnsupportedTypeCoercionException(c.location(), StringType, LocalTimeType))
    }).get
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema

}
