/*
 * Wraps a Scala Range as a value of type RangeType; the factory stores it in a MaterializedValue,
 * and two ranges are equal when their Range contents are equal under ==.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{RangeType, Type}


trait RangeValue extends Value[Range] {
  override def valueType(implicit ctx: EvaluationContext): Type = RangeType
}

object RangeValue extends ValueFactory[Range, RangeValue] {
  override def apply(value: Range, locationCapable: LocationCapable, schema: Option[Value[Schema]]): RangeValue =
    new MaterializedValue(value, locationCapable, schema) with RangeValue
}
