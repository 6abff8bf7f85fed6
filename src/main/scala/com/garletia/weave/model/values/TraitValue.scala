/*
 * Wraps a Trait as a value of type TraitType; the factory mixes TraitValue into a
 * MaterializedValue, so evaluate returns the stored Trait and location comes from the given
 * LocationCapable.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{TraitType, Type}
import com.garletia.weave.model.traits.Trait

trait TraitValue extends Value[Trait] {
  override def valueType(implicit ctx: EvaluationContext): Type = TraitType
}

object TraitValue extends ValueFactory[Trait, TraitValue] {
  override def apply(value: Trait, locationCapable: LocationCapable, schema: Option[Value[Schema]]): TraitValue =
    new MaterializedValue(value, locationCapable, schema) with TraitValue
}
