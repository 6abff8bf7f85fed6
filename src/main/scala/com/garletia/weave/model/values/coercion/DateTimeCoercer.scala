package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.structure.schema.TimeUnit
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.{InvalidUnitException, UnsupportedTypeCoercionException}
import com.garletia.weave.model.values.{DateTimeValue, Value}
import spire.math.Number
import org.threeten.bp.LocalDateTime
import org.threeten.bp.{Instant, ZoneOffset, ZonedDateTime}

import scala.util.{Failure, Try}

/**
  * Coerces values to DateTime (ZonedDateTime).
  * If the value to be coerced is a <code>Number</code>:
  * 1. if the <code>schema</code> has an unit defined, then try to coerce that
  * using it, as TimeUnit, to convert it correctly into a Date Time object
  * 2. if the <code>schema</code> has no unit defined, then just consider it as seconds.
  *
  * If the value to be coerced is a <code>String</code>,
  * it is converted through <code>stringCoercion</code> using the <code>schema</code>
  **/
object DateTimeCoercer extends ValueCoercer[DateTimeValue] with TemporalCoercer[ZonedDateTime] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)
                     (implicit ctx: EvaluationContext): DateTimeValue = {
    val time = c.valueType match {
      case NumberType =>
        val number = c.evaluate().asInstanceOf[Number]
        numberCoercion(number, locationCapable, schema)
      case DateTimeType =>
        c.evaluate().asInstanceOf[ZonedDateTime]
      case LocalDateTimeType =>
        // A LocalDateTime carries no zone, so it is read as UTC with a fixed offset rather than
        // the system default zone.
        c.evaluate().asInstanceOf[LocalDateTime].atOffset(ZoneOffset.UTC).toZonedDateTime
      case StringType =>
        val str = c.evaluate().asInstanceOf[String]
        stringCoercion(str, ZonedDateTime.FROM, locationCapable, schema)
      case _ => throw UnsupportedTypeCoercionException(c.location(), c.valueType(), targetType)
    }

    DateTimeValue(time, locationCapable, schema)
  }

  def numberCoercion(number: Number, locationCapable: LocationCapable, schema: Option[Value[Schema]])
                    (implicit ctx: EvaluationContext): ZonedDateTime = {
      def secondsToDateTime(): ZonedDateTime = {
        Instant.ofEpochSecond(number.toLong).atZone(ZoneOffset.UTC)
      }

      // The unit is lowercased before matching. Any unit other than milliseconds or seconds throws
      // InvalidUnitException and never falls back to seconds.
      def toDateTime(unit: String): ZonedDateTime = unit.toLowerCase match {
        case TimeUnit.MILLISECONDS =>
          Instant.ofEpochMilli(number.toLong).atZone(ZoneOffset.UTC)
        case TimeUnit.SECONDS =>
          secondsToDateTime()
        case _ => throw InvalidUnitException(locationCapable.location(), unit)
      }

      // Seconds are used only when there is no schema or the schema has no unit. For example, 1000
      // with unit milliseconds gives 1970-01-01T00:00:01Z, but with no unit it gives
      // 1970-01-01T00:16:40Z.
      val dateTimeMaybe = schema flatMap {
          _.evaluate().unit map { unit => toDateTime(unit) }
        }
      dateTimeMaybe.getOrElse(secondsToDateTime())
  }

  /**
    * If everything fails at coercing a given String into something,
    * try to parse it as ZonedDateTime, then as LocalDateTime with the UTC zone attached
    *
    * @param str String to coerce
    */
  override def fallbackStringCoercion(str: String, locationCapable: LocationCapable): ZonedDateTime = {
    // A zoned form is tried first, so a string with an offset keeps it. Only a zone-less string is
    // given UTC.
    Try {
      ZonedDateTime.parse(str)
    }
      .orElse(Try {
        LocalDateTime.parse(str).atZone(ZoneOffset.UTC)
      })
      .orElse(Failure(UnsupportedTypeCoercionException(locationCapable.location(), StringType, DateTimeType)))
      .get
  }

  override def targetType: Type = DateTimeType
}
