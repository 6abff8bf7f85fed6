/*
 * Lets a wrapped value be read as a range. Each evaluation checks the wrapped value's type, and
 * only a range-typed value passes through, cast to a range. Any other type throws a coercion
 * error. The location comes from the wrapped value, and the schema is fixed at construction.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.types.RangeType
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

class RangeTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends RangeValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType(ctx) match {
    case t if t != null && t.isInstanceOf(RangeType) =>
      c.evaluate.asInstanceOf[Range]
    case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType(ctx))
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = this.withSchema
}
