/*
 * Turns a string into a temporal value of type X for a coercer, using the schema's format pattern
 * and locale when the schema supplies a format, and otherwise the implementer's
 * fallbackStringCoercion. Errors from the pattern or from parsing become an
 * UnsupportedTypeCoercionException from StringType to targetType.
 */
package com.garletia.weave.model.values.coercion

import java.util.Locale

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{StringType, Type}
import com.garletia.weave.model.values.Value
import org.threeten.bp.format.{DateTimeFormatterBuilder, DateTimeParseException}
import org.threeten.bp.temporal.TemporalQuery

import com.garletia.weave.model.values.coercion.exception._

trait TemporalCoercer[X] {

  def stringCoercion(str: String, from: TemporalQuery[X], locationCapable: LocationCapable, schema: Option[Value[Schema]])(implicit ctx: EvaluationContext): X = {
    // The result is None, so the fallback is used, when there is no schema or the schema has no
    // format. The locale comes from the schema's language tag, or from the JVM default if the
    // schema has none.
    val dateMaybe = schema.flatMap(schemaValue => schemaValue.evaluate.format.map(
      parseTemporal(str, _, schemaValue.evaluate.locale.map(Locale.forLanguageTag).getOrElse(Locale.getDefault), from, locationCapable)
    ))
    // getOrElse takes its argument by name, so the fallback parser runs only when no schema format
    // was applied.
    dateMaybe.getOrElse(fallbackStringCoercion(str, locationCapable))
  }

  def parseTemporal(str: String, format: String, locale: Locale, from: TemporalQuery[X], locationCapable: LocationCapable) = {
    try {
      // Parsing ignores case, so a MMM pattern accepts both "jan" and "JAN".
      val formatter = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(format).toFormatter(locale)
      formatter.parse(str, from)
    } catch {
      case e: DateTimeParseException =>
        throw new UnsupportedTypeCoercionException(locationCapable.location(), StringType, targetType, Option(e.getMessage))
      // An invalid pattern string throws IllegalArgumentException here rather than a parse
      // exception.
      case e: IllegalArgumentException =>
        throw new UnsupportedTypeCoercionException(locationCapable.location(), StringType, targetType, Option(e.getMessage))
    }
  }

  def targetType: Type

  def fallbackStringCoercion(str: String, locationCapable: LocationCapable): X
}
