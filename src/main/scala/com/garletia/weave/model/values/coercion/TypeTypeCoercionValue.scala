/*
 * Lets another value act as a type value: evaluation returns the wrapped value's result as a Type
 * when its value type is a TypeType, and otherwise raises a coercion error.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{SchemaValue, TypeValue, Value}

class TypeTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends TypeValue with DelegateLocationCapable {

  /**
   * Source locations come from the wrapped value, so errors point at the original expression.
   */
  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): Type = {
    c.valueType match {
      case metaType: Type if (metaType.isInstanceOf(TypeType)) => c.evaluate(ctx).asInstanceOf[Type]
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, this.valueType)
    }
  }

  /**
   * Returns the schema given at construction, not one taken from the wrapped value.
   */
  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
