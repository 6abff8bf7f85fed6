/*
 * Wraps a Pattern, an expression plus whether it is a regex, as a value of type PatternType;
 * PatternCoercer builds these from strings and regexes through this factory.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{PatternType, Type}

trait PatternValue extends Value[Pattern] {
  override def valueType(implicit ctx: EvaluationContext): Type = PatternType
}

object PatternValue extends ValueFactory[Pattern, PatternValue] {
  override def apply(value: Pattern, locationCapable: LocationCapable, schema: Option[Value[Schema]]): PatternValue =
    new MaterializedValue(value, locationCapable, schema) with PatternValue
}
