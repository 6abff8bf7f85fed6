/*
 * Wraps a byte array as a value of type BinaryType; the factory stores the array in a
 * MaterializedValue that returns it as given, and Value.equals compares two such values byte by
 * byte.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{BinaryType, Type}


trait BinaryValue extends Value[Array[Byte]] {
  override def valueType(implicit ctx: EvaluationContext): Type = BinaryType
}

object BinaryValue extends ValueFactory[Array[Byte], BinaryValue] {
  override def apply(value: Array[Byte], locationCapable: LocationCapable, schema: Option[Value[Schema]]): BinaryValue =
    new MaterializedValue(value, locationCapable, schema) with BinaryValue
}
