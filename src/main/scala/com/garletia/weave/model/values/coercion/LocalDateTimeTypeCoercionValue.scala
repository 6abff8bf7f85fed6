/*
 * Presents a wrapped value as a LocalDateTime. Zoned date-times drop their zone, and local
 * date-times pass through unchanged. Strings are parsed with the schema's format pattern when one
 * is present, and otherwise by ISO parsing. Every other type raises
 * UnsupportedTypeCoercionException, and location is delegated to the wrapped value.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp.format.{DateTimeFormatter, DateTimeParseException}
import org.threeten.bp.{LocalDateTime, ZonedDateTime}

import scala.util.{Failure, Try}

class LocalDateTimeTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends LocalDateTimeValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): LocalDateTime = {
    c.valueType(ctx) match {
      // Converting to local keeps the wall-clock fields as written in the value's own zone,
      // without shifting to any other zone.
      case t: Type if t.isInstanceOf(DateTimeType) => c.evaluate.asInstanceOf[ZonedDateTime].toLocalDateTime
      case t: Type if t.isInstanceOf(LocalDateTimeType) => c.evaluate.asInstanceOf[LocalDateTime]
      case t: Type if t.isInstanceOf(StringType) =>
        stringCoercion(c.evaluate.asInstanceOf[String])
      // No string fallback is tried here, unlike the keyed coercion.
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), this.valueType(ctx))
    }
  }

  def stringCoercion(str: String)(implicit ctx: EvaluationContext) : LocalDateTime = {
      // The pattern applies only when a schema exists and it has a format. Both missing cases fall
      // back to ISO parsing.
      schema match {
        case Some(s) => s.evaluate.format match {
          case Some(f) =>
            try{
              val formatter = DateTimeFormatter.ofPattern(f)
              formatter.parse(str, org.threeten.bp.LocalDateTime.FROM)
            } catch {
              // DateTimeParseException means the text did not match the pattern. Its message is
              // kept in the coercion error.
              case e: DateTimeParseException =>
                throw new UnsupportedTypeCoercionException(
                  c.location(),
                  StringType,
                  LocalDateTimeType,
                  Option(e.getMessage)
                )
              // ofPattern throws IllegalArgumentException for a malformed pattern, so a bad schema
              // format also surfaces as a coercion error.
              case e: IllegalArgumentException =>
                throw new UnsupportedTypeCoercionException(
                  c.location(),
                  StringType,
                  LocalDateTimeType,
                  Option(e.getMessage)
                )
            }
          case None => fallbackStringCoercion(str)
        }
        case None => fallbackStringCoercion(str)
      }
  }

  // Tries a zoned date time first, then a local date time
  def fallbackStringCoercion(str: String): LocalDateTime = {
    // Text with an offset or zone parses here. Text without one fails here and is then tried as a
    // plain local date-time.
    Try {
      ZonedDateTime.parse(str).toLocalDateTime
    }.orElse(Try {
      LocalDateTime.parse(str)
    }).orElse(Failure(new UnsupportedTypeCoercionException(c.location(), StringType, LocalDateTimeType))).get
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
