/*
 * Wraps another value and passes its result through only when that value's declared type is a
 * function type. Any other type fails with a coercion error located at the wrapped value.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types.FunctionType
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{FunctionValue, SchemaValue, Value}

/**
  * Coerces a value to a Function; only function values are accepted.
  *
  * @param c
  * @param withSchema
  */
class FunctionValueTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends FunctionValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType match {
    case tpe if tpe.isInstanceOf(FunctionType) =>
      // Only the declared type is checked before the cast; the result is not converted.
      c.evaluate.asInstanceOf[T]
    case _ =>
      throw new UnsupportedTypeCoercionException(this.c.location(), c.valueType, valueType)
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema

}
