/*
 * Accepts only values already of RangeType, reading them as a Scala Range and rewrapping them with
 * the caller's location and schema. Any other type raises UnsupportedTypeCoercionException, so no
 * conversion from other types takes place.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.RangeType
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{RangeValue, Value}

object RangeCoercer extends ValueCoercer[RangeValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): RangeValue = {
    val result = c.valueType match {
      case RangeType => c.evaluate[Range]
      case _ =>
        throw new UnsupportedTypeCoercionException(c.location(), c.valueType, RangeType)
    }
    RangeValue(result, locationCapable, schema)
  }
}
