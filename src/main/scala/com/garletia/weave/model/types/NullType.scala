/*
 * The type of the null value. Coercion succeeds only for a value whose type is already NullType.
 * Any other value fails with an unsupported-coercion error.
 */
package com.garletia.weave.model.types

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{NullValue, Value}

/**
 * The type of NullValue; nothing else coerces to it.
 */
object NullType extends Type {

  override type V = Value[Null]

  override def name: String = ":null"

  override def weight: Int = 1

  override def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): Value[Null] = value match {
    // Returns NullValue itself, not the input, so a wrapper whose type is null comes back as plain
    // NullValue.
    case v if v.valueType == NullType => NullValue
    // The error is placed at the caller's location, which may differ from the value's own.
    case _ => throw UnsupportedTypeCoercionException(locationCapable.location(), value.valueType, this)
  }
}
