/*
 * Accepts only values whose type is TypeType. The evaluated Type is rewrapped with the caller's
 * location and optional schema, and anything else raises UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{Type, TypeType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{TypeValue, Value}

object TypeCoercer extends ValueCoercer[TypeValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]],locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): TypeValue = {
    val coercedValue = c.valueType(evaluationContext) match {
      case t: Type if t.isInstanceOf(TypeType) => c.evaluate.asInstanceOf[Type]
      // This error is placed at the caller-supplied location, not the source value's, and reports
      // the source value's type.
      case _ => throw new UnsupportedTypeCoercionException(locationCapable.location(), c.valueType, TypeType)
    }
    TypeValue(coercedValue, locationCapable, schema)
  }
}
