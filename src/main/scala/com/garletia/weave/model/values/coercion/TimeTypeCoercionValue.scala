/*
 * Converts a wrapped value into an OffsetTime, picking the conversion from the wrapped value's
 * reported type. Time kinds without an offset are pinned to UTC. Strings are parsed with the
 * schema's format pattern when one exists, and otherwise by trying several ISO parsers in turn.
 * Location lookups pass through to the wrapped value. Unsupported types and unparsable strings
 * raise UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.{SchemaValue, TimeValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp._
import org.threeten.bp.format.{DateTimeFormatter, DateTimeParseException}

import scala.util.{Failure, Try}

class TimeTypeCoercionValue(val c: Value, withSchema : Option[SchemaValue]) extends TimeValue with DelegateLocationCapable{

  /**
   * Delegating to c makes coercion errors point at the wrapped value's source.
   */
  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): OffsetTime = {

    c.valueType match {
      case TimeType =>       c.evaluate
      case DateTimeType =>   c.evaluate.toOffsetDateTime.toOffsetTime
      // A local date-time is read as UTC and its date is dropped, so 2020-01-01T10:15 becomes
      // 10:15Z.
      case LocalDateTimeType => c.evaluate.atZone(ZoneOffset.UTC ).toOffsetDateTime.toOffsetTime
      case LocalTimeType =>  c.evaluate.atOffset(ZoneOffset.UTC)
      case StringType =>    stringCoercion(c.evaluate)
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, this.valueType)
    }
  }

  def stringCoercion(str:String)(implicit ctx: EvaluationContext) : OffsetTime = {
    schema match {
      case Some(sv) => sv.evaluate.format match {
        // Invalid patterns from ofPattern and parse failures both become coercion errors that keep
        // the underlying message.
        case Some(f) => try {
          val formatter = DateTimeFormatter.ofPattern(f)
          formatter.parse(str,OffsetTime.FROM)
        } catch {
          case e : DateTimeParseException => throw new UnsupportedTypeCoercionException(c.location(), StringType, TimeType, Option(e.getMessage))
          case e : IllegalArgumentException => throw new UnsupportedTypeCoercionException(c.location(), StringType, TimeType, Option(e.getMessage))
        }
        case None => fallbackStringCoercion(str)
      }

      case None => fallbackStringCoercion(str)

    }
  }

  // Tries the ISO formats in turn, from the most to the least specific
  def fallbackStringCoercion(str:String): OffsetTime =
    // Each failed Try falls through to the next parser, and only the final get throws. For
    // example, "12:00+02:00" fails the first three parsers and is read by OffsetTime.parse.
    Try(ZonedDateTime.parse(str).toOffsetDateTime.toOffsetTime)
      .orElse{Try(LocalDateTime.parse(str).atZone(ZoneOffset.UTC).toOffsetDateTime.toOffsetTime)}
      .orElse{Try(LocalTime.parse(str).atOffset(ZoneOffset.UTC))}
      .orElse{Try(OffsetTime.parse(str))}
    .orElse {
      Failure(new UnsupportedTypeCoercionException(c.location(), StringType, TimeType))
    }.get

  /**
   * When this returns None, string input goes straight to the ISO fallback.
   */
  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
