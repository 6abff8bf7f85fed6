/*
 * Base of the concrete types. Each subclass fixes its name, its weight and its content type C. The
 * implicit ValueTransformer is resolved where the subclass is declared, and coerce hands the
 * value, schema, location and context to it.
 */
package com.garletia.weave.model.types

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.Value
import com.garletia.weave.model.values.coercion.ValueTransformer

/**
 * A type whose values hold a C, coerced through the transformer to X.
 */
abstract class ValueType[C, X <: Value[C]](override val name: String, override val weight: Int)(implicit transformer: ValueTransformer[X]) extends Type {

  /**
   * V is the broad Value[C], so operators take any value holding C, while coerce narrows its
   * result to X.
   */
  override type V = Value[C]

  override def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): X =
    ValueTransformer.to(value, schema, locationCapable, ctx)(transformer)
}
