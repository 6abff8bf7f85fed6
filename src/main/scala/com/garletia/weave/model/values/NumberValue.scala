/*
 * Wraps a spire Number as a value of type NumberType; Value.equals compares two numbers with
 * compare rather than ==, and compareTo orders them with that same compare.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{NumberType, Type}
import spire.math.Number

trait NumberValue extends Value[Number] {
  override def valueType(implicit ctx: EvaluationContext): Type = NumberType
}

object NumberValue extends ValueFactory[Number, NumberValue] {
  override def apply(value: Number, locationCapable: LocationCapable, schema: Option[Value[Schema]]): NumberValue =
    new MaterializedValue(value, locationCapable, schema) with NumberValue
}
