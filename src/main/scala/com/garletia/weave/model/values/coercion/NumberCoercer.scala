/*
 * Produces a NumberValue from a number, date-time or string value by dispatching on the value's
 * type. Numbers pass through, date-times go through toNumber as an epoch count, and strings go
 * through parseNumber. Both helpers take the schema as an option, so coercion works with or
 * without one.
 */
package com.garletia.weave.model.values.coercion

import java.text.{DecimalFormat, DecimalFormatSymbols}
import java.util.Locale

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.structure.schema.TimeUnit
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.{InvalidNumberException, InvalidUnitException, UnsupportedTypeCoercionException}
import com.garletia.weave.model.values.{NumberValue, Value}
import org.threeten.bp._
import spire.math.Number

object NumberCoercer extends ValueCoercer[NumberValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): NumberValue = {
    val result = c.valueType match {
      case t if t.isInstanceOf(NumberType)         =>
        c.evaluate.asInstanceOf[Number]
      case t if t.isInstanceOf(DateTimeType)       =>
        // The date-time is shifted to UTC first, but epoch counts depend only on the instant, so
        // the zone does not change the result.
        toNumber(c.evaluate.asInstanceOf[ZonedDateTime].withZoneSameInstant(ZoneOffset.UTC), schema, locationCapable)
      case t if t.isInstanceOf(StringType)         =>
        parseNumber(c.evaluate.asInstanceOf[String], schema, locationCapable)
      case _                                       =>
        // This error uses the target's location, not the source value's.
        throw UnsupportedTypeCoercionException(locationCapable.location(), c.valueType, NumberType)
    }
    NumberValue(result, locationCapable, schema)
  }

  /**
    * Coerces a Date to number. It uses the Schema unit if available to coerce
    * the result. Otherwise it defaults to the epoch seconds
    */
  def toNumber(zonedDateTime: ZonedDateTime, withSchema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx : EvaluationContext) : Number = {
    def toEpochSecond: Long = {
      zonedDateTime.toEpochSecond
    }

    // The unit is lower-cased before it is compared with the TimeUnit constants. Any unit matching
    // neither constant raises InvalidUnitException.
    def toNumber(zonedDateTime: ZonedDateTime, unit: String): Number = {
      unit.toLowerCase match {
        case TimeUnit.MILLISECONDS => Number(zonedDateTime.toInstant.toEpochMilli)
        case TimeUnit.SECONDS => Number(toEpochSecond)
        case _ => throw InvalidUnitException(locationCapable.location(), unit)
      }
    }

    // Empty when there is no schema or the schema has no unit, and then epoch seconds are used.
    // For 1970-01-01T00:00:01.5Z that gives 1, against 1500 for milliseconds.
    val numberMaybe = withSchema.flatMap(schema =>
      schema.evaluate.unit.map(unit => toNumber(zonedDateTime, unit))
    )
    numberMaybe.getOrElse(Number(toEpochSecond))
  }

  /**
    * Parses a String into a number, using the Schema format and locale if available
    */
  def parseNumber(str: String, withSchema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx : EvaluationContext) : Number = {
    withSchema match {
      case Some(schema) =>
        val schemaValue = schema.evaluate
        schemaValue.format match {
          case Some(f) =>
            // A schema locale is read as a language tag. Without one, the JVM's default format
            // locale decides the grouping and decimal symbols.
            val formatSymbols = schemaValue.locale.map(locale => {
              DecimalFormatSymbols.getInstance(Locale.forLanguageTag(locale))
            }).getOrElse(DecimalFormatSymbols.getInstance(Locale.getDefault(Locale.Category.FORMAT)))

            val formatter = new DecimalFormat(f, formatSymbols)
            // With this set, DecimalFormat returns java.math.BigDecimal for ordinary input, so
            // digits are not rounded through double. The Double case still covers NaN and
            // infinity, which come back as Double.
            formatter.setParseBigDecimal(true)

            formatter.parse(str) match {
              case int: java.lang.Integer     => Number(int.intValue)
              case long: java.lang.Long       => Number(long.longValue)
              case double: java.lang.Double   => Number(double.doubleValue)
              case float: java.lang.Float     => Number(float.floatValue)
              case bigInteger: java.math.BigInteger => Number(bigInteger: BigInt)
              case big: java.math.BigDecimal  => Number(big: BigDecimal)
            }
          // With no format, or no schema at all, the string goes to spire's Number parser and any
          // locale is ignored. A NumberFormatException becomes InvalidNumberException.
          case None =>
            try {
              Number(str)
            } catch {
              case n: NumberFormatException =>
                throw InvalidNumberException(locationCapable.location(), str)
            }
        }
      case None =>
        try {
          Number(str)
        } catch {
          case n: NumberFormatException =>
            throw InvalidNumberException(locationCapable.location(), str)
        }
    }
  }
}
