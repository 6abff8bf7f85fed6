/*
 * Wraps another value and turns its result into a LocalDate at evaluation time, because for
 * strings the conversion can only be checked at runtime. Evaluation branches on the wrapped
 * value's type: date-time types are cut down to their date, and strings are parsed with the
 * schema's format pattern when one exists, or else through a chain of ISO parsers. Locations come
 * from the wrapped value, so coercion errors point at it.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp.format.{DateTimeFormatter, DateTimeParseException}
import org.threeten.bp.{LocalDate, LocalDateTime, ZonedDateTime}

import scala.util.{Failure, Try}

/**
  * The Type coercion infrastructure assumes that the coercion is always possible, but for certain types like DateTimes
  * the coercion only can be executed in runtime.
  */
class LocalDateTypeCoercionValue(val c: Value, withSchema : Option[SchemaValue]) extends LocalDateValue with DelegateLocationCapable {

  override def evaluate(implicit ctx: EvaluationContext): T = {
    c.valueType match {
      case t: Type if t.isInstanceOf(LocalDateType) => c.evaluate.asInstanceOf[LocalDate]
      // Time and zone are dropped, e.g. 2020-01-05T10:00+01:00 gives 2020-01-05.
      case t: Type if t.isInstanceOf(DateTimeType) => c.evaluate.asInstanceOf[ZonedDateTime].toLocalDate
      case t: Type if t.isInstanceOf(LocalDateTimeType) => c.evaluate.asInstanceOf[LocalDateTime].toLocalDate
      case t: Type if t.isInstanceOf(StringType) => stringCoercion(c.evaluate.asInstanceOf[String])
      // Any other type fails only when evaluated, not when the wrapper is built.
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, valueType(ctx))
    }
  }

  def stringCoercion(str: String)(implicit ctx: EvaluationContext): LocalDate = {
    schema match {
      case Some(schema) =>
        schema.evaluate.format match {
          case Some(f) =>
            try {
              // A schema format pattern overrides the ISO fallbacks; a bad pattern and unparseable
              // text both become coercion errors that carry the library's message.
              DateTimeFormatter.ofPattern(f).parse(str, LocalDate.FROM)
            } catch {
              case e: DateTimeParseException => throw new UnsupportedTypeCoercionException(c.location(), StringType, LocalDateType, Option(e.getMessage))
              case e: IllegalArgumentException => throw new UnsupportedTypeCoercionException(c.location(), StringType, LocalDateType, Option(e.getMessage))
            }
          case None => fallbackStringCoercion(str)
        }
      case None => fallbackStringCoercion(str)
    }
  }

  def fallbackStringCoercion(str: String): LocalDate = {
    // Parsers are tried in order and the first success wins, e.g. "2020-W01-3" fails plain ISO but
    // matches the week-date parser; if all fail, get throws a coercion error with no message.
    Try(org.threeten.bp.LocalDate.parse(str))
      .orElse(Try(org.threeten.bp.LocalDate.parse(str, DateTimeFormatter.ISO_WEEK_DATE)))
      .orElse(Try(org.threeten.bp.LocalDate.parse(str, DateTimeFormatter.ISO_ORDINAL_DATE)))
      .orElse(Try(org.threeten.bp.ZonedDateTime.parse(str).toLocalDate))
      .orElse(Try(org.threeten.bp.LocalDateTime.parse(str).toLocalDate))
      .orElse(Failure(new UnsupportedTypeCoercionException(c.location(), StringType, LocalDateType)))
      .get
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema

  override val delegate: LocationCapable = c
}
