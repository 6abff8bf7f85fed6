/*
 * Lets a wrapped value be read as a namespace. Each evaluation checks the wrapped value's type and
 * passes its namespace through unchanged, or throws a coercion error. The source location comes
 * from the wrapped value, and the schema is the one given at construction.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.structure.Namespace
import com.garletia.weave.model.types.NamespaceType
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

class NamespaceValueTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends NamespaceValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  /**
   * The null guard sends a value with no resolved type to the error branch instead of calling a
   * method on null. The error names the source type and this value's own type.
   */
  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType(ctx) match {
    case t if t != null && t.isInstanceOf(NamespaceType) =>
      c.evaluate.asInstanceOf[Namespace]
    case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType(ctx))
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = this.withSchema
}
