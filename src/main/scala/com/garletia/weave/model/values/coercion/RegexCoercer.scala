/*
 * Turns a value into a RegexValue: regex values pass through, string values are compiled as a
 * pattern, and any other type is rejected. The result carries the caller's location and schema.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{RegexType, StringType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{RegexValue, Value}

import scala.util.matching.Regex

object RegexCoercer extends ValueCoercer[RegexValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): RegexValue = {
    val result: Regex = c.valueType match {
      case RegexType => c.evaluate[Regex]
      // A malformed pattern makes Pattern.compile throw PatternSyntaxException here, not
      // UnsupportedTypeCoercionException.
      case StringType =>
        // The string is the pattern itself, so "a.b" matches "axb" too.
        new Regex(c.evaluate[String])
      case _ =>
        // The error reports the source value's location, not locationCapable.
        throw new UnsupportedTypeCoercionException(c.location(), c.valueType, RegexType)
    }
    RegexValue(result, locationCapable, schema)
  }

}
