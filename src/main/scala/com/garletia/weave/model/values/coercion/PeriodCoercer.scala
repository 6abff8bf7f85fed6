/*
 * Converts a value into a PeriodValue holding a TemporalAmount. Period values pass through, and
 * ISO-8601 strings are parsed. Every other type, and any unparsable string, raises
 * UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{PeriodType, StringType}
import com.garletia.weave.model.values.{PeriodValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.TemporalAmount
import org.threeten.bp.{Duration, Period}

object PeriodCoercer extends ValueCoercer[PeriodValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): PeriodValue = {
    val result: TemporalAmount = c.valueType match {
      case PeriodType => c.evaluate[TemporalAmount]
      case StringType =>
        val str: String = c.evaluate[String]
        try {
          // A 'T' marks a time part, so "PT2H" is parsed as a Duration, while "P1Y2M" has no 'T'
          // and is parsed as a date-based Period.
          if (str.contains('T')) {
            Duration.parse(str)
          } else {
            Period.parse(str)
          }
        } catch {
          // The parser's message is passed on so the coercion error explains why the string was
          // rejected.
          case e: DateTimeParseException =>
            throw new UnsupportedTypeCoercionException(c.location(), StringType, PeriodType, Option(e.getMessage))
        }
      case _ =>
        throw new UnsupportedTypeCoercionException(c.location(), c.valueType, PeriodType)
    }
    PeriodValue(result, locationCapable, schema)
  }

}
