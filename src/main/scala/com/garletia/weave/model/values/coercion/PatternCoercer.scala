/*
 * Coerces a value to a PatternValue placed at the given location with the given schema. A
 * pattern's content is reused as is, a regex becomes a Pattern of its source text with isRegex
 * true, and a string becomes a literal Pattern with isRegex false; any other type throws
 * UnsupportedTypeCoercionException at the source value's location.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{PatternType, RegexType, StringType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{Pattern, PatternValue, Value}

import scala.util.matching.Regex

/**
 * A regex gives a pattern of that regex, a string a pattern of that literal string.
 */
object PatternCoercer extends ValueCoercer[PatternValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): PatternValue = {
    val pattern = c.valueType match {
      case PatternType => c.evaluate[Pattern]
      case RegexType => Pattern(c.evaluate[Regex].regex, isRegex = true)
      case StringType => Pattern(c.evaluate[String], isRegex = false)
      case _ => throw UnsupportedTypeCoercionException(c.location(), c.valueType, PatternType)
    }
    PatternValue(pattern, locationCapable, schema)
  }
}
