/*
 * Coerces a wrapped value to a Boolean on evaluation: booleans pass through, strings are parsed,
 * and any other type throws an unsupported-coercion error located at the wrapped value.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types.{BooleanType, StringType}
import com.garletia.weave.model.values.coercion.exception.{InvalidBooleanException, UnsupportedTypeCoercionException}
import com.garletia.weave.model.values.{BooleanValue, SchemaValue, Value}

class BooleanTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends BooleanValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): Boolean = {
    c.valueType match {
      case BooleanType => c.evaluate.asInstanceOf[Boolean]
      case StringType =>
        val str = c.evaluate.asInstanceOf[String]
        //TODO: Here I'm ignoring some cases such as: `0` is `false` and everything else is `true`
        try {
          // toBoolean accepts only "true" or "false", in any case, so "yes" or "1" throws
          // IllegalArgumentException.
          str.toBoolean
        } catch {
          case _: IllegalArgumentException =>
            // The parse failure is rethrown as InvalidBooleanException, carrying the rejected
            // string and the wrapped value's location.
            throw new InvalidBooleanException(c.location(), str)
        }
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, valueType)
    }
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
