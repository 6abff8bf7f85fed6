/*
 * Defines the pattern type: its values are Value[Pattern], coercion is handed to ValueTransformer
 * with its pattern transformer, and its weight is derived from the string type's.
 */
package com.garletia.weave.model.types

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.{Pattern, PatternValue, Value}
import com.garletia.weave.model.values.coercion.ValueTransformer

object PatternType extends Type {

  override type V = Value[Pattern]

  override def name: String = ":pattern"

  override def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): PatternValue = ValueTransformer.to(value, schema, locationCapable, ctx)(ValueTransformer.PatternValueTransformer)

  /**
   * Always ten below StringType's weight, so if StringType weighed 100, this type would weigh 90.
   */
  override def weight: Int = StringType.weight - 10
}
