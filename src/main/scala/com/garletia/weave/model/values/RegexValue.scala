/*
 * Wraps a compiled scala.util.matching.Regex as a value of type RegexType; PatternCoercer turns
 * one into a Pattern from its source text with isRegex set to true.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{RegexType, Type}
import scala.util.matching.Regex

trait RegexValue extends Value[Regex] {
  override def valueType(implicit ctx: EvaluationContext): Type = RegexType
}

object RegexValue extends ValueFactory[Regex, RegexValue] {
  override def apply(value: Regex, locationCapable: LocationCapable, schema: Option[Value[Schema]]): RegexValue =
    new MaterializedValue(value, locationCapable, schema) with RegexValue
}
