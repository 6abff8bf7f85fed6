/*
 * Turns a runtime value of any supported type into a StringValue, picking a rendering for each
 * value type in coerce. Temporal and number values read the optional schema's format pattern and
 * locale tag. When there is no schema or no format, temporals fall back to ISO formatters and
 * numbers to toString. Bad patterns, fields a temporal cannot supply and unsupported source types
 * all surface as UnsupportedTypeCoercionException with the caller's location.
 */
package com.garletia.weave.model.values.coercion

import java.net.URI
import java.nio.charset.StandardCharsets
import java.text.{DecimalFormat, DecimalFormatSymbols}
import java.util.Locale

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.traits.Trait
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.{StringValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.{TemporalAccessor, TemporalAmount}
import org.threeten.bp._
import spire.math.Number

import scala.util.matching.Regex

object StringCoercer extends ValueCoercer[StringValue] {

  /**
   * The resulting StringValue keeps the same schema and location, so later steps still see the
   * format that produced the text.
   */
  override def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): StringValue = {
    val str: String = value.valueType match {
      case StringType => value.evaluate[String]
      case DateTimeType => formatTemporal(value.evaluate[ZonedDateTime], schema, DateTimeType, locationCapable)
      case LocalDateTimeType => formatTemporal(value.evaluate[LocalDateTime], schema, LocalDateTimeType, locationCapable)
      case LocalTimeType => formatTemporal(value.evaluate[LocalTime], schema, LocalTimeType, locationCapable)
      case LocalDateType => formatTemporal(value.evaluate[LocalDate], schema, LocalDateType, locationCapable)
      case TimeType => formatTemporal(value.evaluate[OffsetTime], schema, TimeType, locationCapable)
      // Periods and zone offsets ignore the schema and always use their own toString form.
      case PeriodType => value.evaluate[TemporalAmount].toString
      case TimeZoneType => value.evaluate[ZoneOffset].toString
      case NumberType => formatNumber(value.evaluate[Number], schema, locationCapable)
      case BooleanType => value.evaluate[Boolean].toString
      // mkString with no separator joins the elements directly, so a range of 1, 2, 3 becomes
      // "123".
      case RangeType => value.evaluate[Range].mkString
      case UriType => value.evaluate[URI].toString
      // Bytes are decoded as UTF-8; byte sequences that are not valid UTF-8 become replacement
      // characters instead of raising an error.
      case BinaryType => new String(value.evaluate[Array[Byte]], StandardCharsets.UTF_8)
      case NameType => value.evaluate[QualifiedName].name
      case TypeType => value.evaluate[Type].name
      case TraitType => value.evaluate[Trait].name
      case KeyType => value.evaluate[QualifiedName].name
      case RegexType => value.evaluate[Regex].toString
      // Any value type not listed above cannot become a string and fails here.
      case _ => throw new UnsupportedTypeCoercionException(locationCapable.location(), value.valueType, StringType)
    }
    StringValue(str, locationCapable = locationCapable, schema = schema)
  }

  def formatTemporal(temporal: TemporalAccessor, schema: Option[Value[Schema]], sourceType: Type, locationCapable: LocationCapable)(implicit ctx: EvaluationContext): String = {
    // The format is applied only when a schema is present and it defines a format; its locale tag,
    // such as "fr", is resolved with Locale.forLanguageTag, otherwise the JVM default locale is
    // used.
    val formattedStringMaybe = schema.flatMap(schemaValue => schemaValue.evaluate().format.map(format => {
      doFormatTemporal(temporal, schemaValue.evaluate().locale.map(Locale.forLanguageTag).getOrElse(Locale.getDefault()), format, sourceType, locationCapable)
    }))
    formattedStringMaybe getOrElse defaultFormatTemporal(temporal)
  }

  /**
   * ofPattern rejects malformed patterns with IllegalArgumentException, and format throws
   * DateTimeException when the pattern asks for a field the value lacks, such as "HH" on a
   * LocalDate; both are rewrapped against the source type.
   */
  def doFormatTemporal(temporal: TemporalAccessor, locale: Locale, format: String, sourceType: Type, locationCapable: LocationCapable)(implicit ctx: EvaluationContext): String = {
    try {
      val formatter = DateTimeFormatter.ofPattern(format, locale)
      formatter.format(temporal)
    } catch {
      case e: DateTimeException => throw new UnsupportedTypeCoercionException(locationCapable.location(), sourceType, StringType, Option(e.getMessage))
      case e: IllegalArgumentException => throw new UnsupportedTypeCoercionException(locationCapable.location(), sourceType, StringType, Option(e.getMessage))
    }
  }

  /**
   * Each temporal class from coerce maps to its ISO formatter, so a LocalDate prints like
   * 2020-01-31; any other accessor type matches no case and throws a MatchError.
   */
  def defaultFormatTemporal(temporal: TemporalAccessor): String = {
    val formatter = temporal match {
      case _: ZonedDateTime => DateTimeFormatter.ISO_OFFSET_DATE_TIME
      case _: LocalDateTime => DateTimeFormatter.ISO_LOCAL_DATE_TIME
      case _: LocalTime => DateTimeFormatter.ISO_LOCAL_TIME
      case _: LocalDate => DateTimeFormatter.ISO_LOCAL_DATE
      case _: OffsetTime => DateTimeFormatter.ISO_TIME
    }
    formatter.format(temporal)
  }

  def formatNumber(n: Number, mayBeSchema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): String = {
    mayBeSchema match {
      case Some(schema) =>
        val schemaValue = schema.evaluate()
        schemaValue.format match {
          case Some(f) =>
            try {
              // Unlike the temporal path, the fallback here is the default FORMAT-category locale,
              // and the chosen locale sets the grouping and decimal symbols.
              val formatSymbols: DecimalFormatSymbols = schemaValue.locale.map(localeString => DecimalFormatSymbols.getInstance(Locale.forLanguageTag(localeString))).getOrElse(DecimalFormatSymbols.getInstance(Locale.getDefault(Locale.Category.FORMAT)))
              // With pattern "#,##0.00" and locale "de", 1234.5 formats as 1.234,50; an invalid
              // pattern throws IllegalArgumentException, which is rewrapped below.
              val formatter = new DecimalFormat(f, formatSymbols)
              formatter.setParseBigDecimal(true)
              formatter.format(n)
            } catch {
              case e: IllegalArgumentException =>
                throw new UnsupportedTypeCoercionException(locationCapable.location(), NumberType, StringType, Option(e.getMessage))
            }
          // A schema without a format gives the same plain toString as having no schema at all.
          case None => n.toString()
        }

      case None => n.toString()
    }

  }
}
