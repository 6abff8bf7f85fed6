/*
 * Wraps a NameValuePair, the entry type held by AttributesValue, as a value of type
 * NameValuePairType; Value.equals on two attribute lists compares their pairs by name and then
 * value, in order.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{NameValuePairType, Type}
import com.garletia.weave.model.structure.NameValuePair

trait NameValuePairValue extends Value[NameValuePair] {
  override def valueType(implicit ctx: EvaluationContext): Type = NameValuePairType
}

object NameValuePairValue extends ValueFactory[NameValuePair, NameValuePairValue] {
  override def apply(value: NameValuePair, locationCapable: LocationCapable, schema: Option[Value[Schema]]): NameValuePairValue =
    new MaterializedValue(value, locationCapable, schema) with NameValuePairValue
}
