/*
 * Produces a BinaryValue from binary, number or string values. Binary content is used as it is,
 * while numbers and strings become UTF-8 bytes. Any other type raises
 * UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import java.nio.charset.StandardCharsets

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{BinaryType, NumberType, StringType, Type}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{BinaryValue, Value}

object BinaryCoercer extends ValueCoercer[BinaryValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): BinaryValue = {
    val bytes = c.valueType(ctx) match {
      case t: Type if t.isInstanceOf(BinaryType) =>
        c.evaluate.asInstanceOf[Array[Byte]]
      case t: Type if t.isInstanceOf(NumberType) =>
        // A number is first coerced to its string form, so the bytes are those of its text: text
        // "42" gives the two bytes 0x34 0x32.
        StringType.coerce(c).evaluate.getBytes(StandardCharsets.UTF_8)
      case t: Type if t.isInstanceOf(StringType) =>
        // Encoded as UTF-8, so the same text gives the same bytes on every JVM.
        c.evaluate.asInstanceOf[String].getBytes(StandardCharsets.UTF_8)
      case _ =>
        throw new UnsupportedTypeCoercionException(c.location, c.valueType(ctx), BinaryType)
    }
    // Wraps the bytes with the caller's location and the optional schema.
    BinaryValue(bytes, locationCapable, schema)
  }
}
