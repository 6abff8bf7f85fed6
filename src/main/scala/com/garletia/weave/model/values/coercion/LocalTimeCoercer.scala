package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{DateTimeType, LocalDateTimeType, LocalTimeType, StringType, TimeType, Type}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{LocalTimeValue, Value}
import org.threeten.bp.{LocalDateTime, LocalTime, OffsetTime, ZonedDateTime}

import scala.util.{Failure, Try}

/**
  * LocalTime values coercers
  */
object LocalTimeCoercer extends ValueCoercer[LocalTimeValue] with TemporalCoercer[LocalTime] {

  /**
    *
    * @param c        : Value[_] - The value to be coerced
    * @param schema   : Option[Value[Schema]] - The schema to be considered for the coercion
    * @param ctx      the context that is used on the evaluation of the current value
    * @return LocalTimeValue - The value resulting of the coercion
    **/
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): LocalTimeValue = {
    // Cases are checked in order and the first matching type wins. Every source keeps only its
    // wall-clock time, with the date and offset discarded and not converted, so 10:30+02:00
    // becomes 10:30.
    val coercedValue = c.valueType match {
      case t if t.isInstanceOf(LocalTimeType) => c.evaluate.asInstanceOf[LocalTime]
      case t if t.isInstanceOf(DateTimeType) => c.evaluate.asInstanceOf[ZonedDateTime].toLocalTime
      case t if t.isInstanceOf(LocalDateTimeType) => c.evaluate.asInstanceOf[LocalDateTime].toLocalTime
      case t if t.isInstanceOf(TimeType) => c.evaluate.asInstanceOf[OffsetTime].toLocalTime
      case t if t.isInstanceOf(StringType) => stringCoercion(c.evaluate.asInstanceOf[String], LocalTime.FROM, locationCapable, schema)
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, targetType)
    }
    LocalTimeValue(coercedValue, locationCapable, schema)
  }

  /**
    * A fallback of what the stringCoercion method should do if the standard parse fails.
    *
    * @param str             : String - The string to be coerced.
    * @param locationCapable : LocationCapable - The location capable of the value to be coerced.
    */
  override def fallbackStringCoercion(str: String, locationCapable: LocationCapable): LocalTime = {
    // Richer formats are tried first: "2020-01-01T10:30Z" succeeds at the first parse, while
    // "10:30" only succeeds at LocalTime.parse. If all four fail, get throws the coercion
    // exception rather than the last parse error.
    Try(ZonedDateTime.parse(str).toLocalTime)
      .orElse(Try(LocalDateTime.parse(str).toLocalTime))
      .orElse(Try(OffsetTime.parse(str).toLocalTime))
      .orElse(Try(LocalTime.parse(str)))
      .orElse(Failure(new UnsupportedTypeCoercionException(locationCapable.location(), StringType, LocalTimeType)))
      .get
  }

  /**
    * The type to which the value will be coerced.
    *
    * @return : Type - The LocalTimeType to this specific coercer.
    **/
  override def targetType: Type = LocalTimeType
}
