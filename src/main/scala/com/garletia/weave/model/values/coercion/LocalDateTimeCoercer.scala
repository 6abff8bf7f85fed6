package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{DateTimeType, LocalDateTimeType, StringType, Type}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{LocalDateTimeValue, Value}
import org.threeten.bp.{LocalDateTime, ZonedDateTime}

import scala.util.{Failure, Try}

/**
  * LocalDateTime values coercers
  */
object LocalDateTimeCoercer extends ValueCoercer[LocalDateTimeValue] with TemporalCoercer[LocalDateTime] {

  /**
    *
    * @param c        : Value[_] - The value to be coerced
    * @param schema   : Option[Value[Schema]] - The schema to be considered for the coercion
    * @param ctx      the context that is used on the evaluation of the current value
    * @return LocalDateTimeValue - The value resulting of the coercion
    **/
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): LocalDateTimeValue = {
    // The first case whose type test passes wins. A DateTime loses its zone without shifting, so
    // 2020-01-01T10:00+05:00 becomes 2020-01-01T10:00. Any type other than the three below throws.
    val coercedValue = c.valueType match {
      case t if t.isInstanceOf(DateTimeType) => c.evaluate.asInstanceOf[ZonedDateTime].toLocalDateTime
      case t if t.isInstanceOf(LocalDateTimeType) => c.evaluate.asInstanceOf[LocalDateTime]
      case t if t.isInstanceOf(StringType) => stringCoercion(c.evaluate.asInstanceOf[String], LocalDateTime.FROM, locationCapable, schema)
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, targetType)
    }
    LocalDateTimeValue(coercedValue, locationCapable, schema)
  }

  /**
    * A fallback of what the stringCoercion method should do if the standard parse fails.
    *
    * @param str             : String - The string to be coerced.
    * @param locationCapable : LocationCapable - The location capable of the value to be coerced.
    */
  override def fallbackStringCoercion(str: String, locationCapable: LocationCapable): LocalDateTime = {
    // A string with an offset or zone parses in the first step, and one without parses in the
    // second. If both fail, get throws the coercion exception and the parse errors are dropped.
    Try(ZonedDateTime.parse(str).toLocalDateTime)
      .orElse(Try(LocalDateTime.parse(str)))
      .orElse(Failure(new UnsupportedTypeCoercionException(locationCapable.location(), StringType, LocalDateTimeType)))
      .get
  }

  /**
    * The type to which the value will be coerced.
    *
    * @return : Type - The LocalDateTimeType to this specific coercer.
    **/
  override def targetType: Type = LocalDateTimeType
}
