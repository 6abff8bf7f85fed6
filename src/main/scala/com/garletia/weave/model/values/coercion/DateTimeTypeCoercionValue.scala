/*
 * Wraps another value and, when evaluated, turns its result into a ZonedDateTime, choosing the
 * conversion from the wrapped value's declared type. Numbers are read as epoch seconds in UTC,
 * date-times pass through, local date-times are pinned to UTC, and strings are parsed. String
 * parsing uses the schema's format pattern when one is set, otherwise ISO parsing. Location
 * queries go to the wrapped value, so coercion errors point at its source.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp._
import org.threeten.bp.format.{DateTimeFormatter, DateTimeParseException}

import scala.util.{Failure, Try}

/**
  * Coerces a value to a DateTime.
  *
  * @param c
  * @param withSchema
  */
class DateTimeTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends DateTimeValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType match {
    case tpe if tpe.isInstanceOf(NumberType) =>
      // For example, 86400 becomes 1970-01-02T00:00Z.
      val epochSeconds = c.evaluate(ctx).asInstanceOf[spire.math.Number].toLong
      Instant.ofEpochSecond(epochSeconds).atZone(ZoneOffset.UTC)
    case tpe if tpe.isInstanceOf(DateTimeType) =>
      c.evaluate(ctx).asInstanceOf[ZonedDateTime]
    case tpe if tpe.isInstanceOf(LocalDateTimeType) =>
      // The wall-clock time is kept and read as UTC, so 2020-01-01T10:00 becomes
      // 2020-01-01T10:00Z.
      c.evaluate(ctx).asInstanceOf[LocalDateTime].atOffset(ZoneOffset.UTC).toZonedDateTime
    case tpe if tpe.isInstanceOf(StringType) =>
      stringCoercion(c.evaluate(ctx).asInstanceOf[String])
    case _ =>
      throw new UnsupportedTypeCoercionException(this.c.location(), c.valueType, valueType)
  }

  /**
   * A schema format pattern takes precedence; with no schema, or a schema without a format, the
   * ISO fallback is used.
   */
  def stringCoercion(str: String)(implicit ctx: EvaluationContext): ZonedDateTime = schema match {
    case Some(schemaValue) => schemaValue.evaluate.format match {
      case Some(f) =>
        try {
          // ZonedDateTime.FROM needs the pattern to yield a zone or offset; a bad pattern raises
          // IllegalArgumentException, and both failures become coercion errors.
          DateTimeFormatter.ofPattern(f).parse(str, ZonedDateTime.FROM)
        } catch {
          case e: DateTimeParseException =>
            throw new UnsupportedTypeCoercionException(this.c.location(), StringType, DateTimeType, Option(e.getMessage))
          case e: IllegalArgumentException =>
            throw new UnsupportedTypeCoercionException(this.c.location(), StringType, DateTimeType, Option(e.getMessage))
        }
      case None =>
        fallbackStringCoercion(str)
    }
    case _ =>
      fallbackStringCoercion(str)
  }

  /**
   * Tries ISO zoned text first, then ISO local text taken as UTC: "2020-01-01T10:00" fails the
   * first parse and succeeds in the second.
   */
  def fallbackStringCoercion(str: String): ZonedDateTime = Try(ZonedDateTime.parse(str)).orElse(Try {
    LocalDateTime.parse(str).atZone(ZoneOffset.UTC)
  }).orElse(Failure(new UnsupportedTypeCoercionException(this.c.location(), StringType, DateTimeType))).get

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
