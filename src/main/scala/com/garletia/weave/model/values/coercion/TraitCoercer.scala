/*
 * Coerces a value to a TraitValue only when its type is TraitType. The evaluated Trait is
 * rewrapped with the caller's location and schema, and any other type raises
 * UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.traits.Trait
import com.garletia.weave.model.types.{TraitType, Type}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{TraitValue, Value}

object TraitCoercer extends ValueCoercer[TraitValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]],locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): TraitValue = {
    val coercedValue = c.valueType(evaluationContext) match {
      case t: Type if t.isInstanceOf(TraitType) => c.evaluate.asInstanceOf[Trait]
      // The error reports the source value's own location and type, with TraitType as the target.
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, TraitType)
    }
    TraitValue(coercedValue, locationCapable, schema)
  }
}
