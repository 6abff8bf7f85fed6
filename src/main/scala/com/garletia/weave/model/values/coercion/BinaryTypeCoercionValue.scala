/*
 * Coerces a wrapped value to bytes on evaluation: binary passes through, strings are encoded,
 * numbers go through string coercion first, and any other type throws at the wrapped value's
 * location.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types.{BinaryType, NumberType, StringType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{BinaryValue, SchemaValue, Value}

class BinaryTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends BinaryValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): Array[Byte] = {
    c.valueType match {
      case BinaryType => c.evaluate.asInstanceOf[Array[Byte]]
      // Numbers are first turned into their text form, so 12 yields the bytes of "12" rather than
      // a numeric encoding.
      case NumberType => StringType.coerce(c).evaluate.getBytes
      // getBytes without a charset uses the platform default encoding.
      case StringType => c.evaluate.asInstanceOf[String].getBytes
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, valueType)
    }
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
