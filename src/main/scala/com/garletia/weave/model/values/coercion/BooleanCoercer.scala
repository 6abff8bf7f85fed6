/*
 * Builds a BooleanValue from a boolean, used directly, or from a string, parsed with Scala's
 * toBoolean. Any other type, and any string that does not parse, raises an exception that carries
 * the source value's location.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{BooleanType, StringType, Type}
import com.garletia.weave.model.values.coercion.exception.{InvalidBooleanException, UnsupportedTypeCoercionException}
import com.garletia.weave.model.values.{BooleanValue, Value}

object BooleanCoercer extends ValueCoercer[BooleanValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): BooleanValue = {
    val booleanValue = c.valueType(ctx) match {
      case t: Type if t.isInstanceOf(BooleanType) =>
        c.evaluate.asInstanceOf[Boolean]
      case t: Type if t.isInstanceOf(StringType) =>
        val bVal: String = c.evaluate.asInstanceOf[String]
        try {
          // toBoolean ignores case but not spaces, so "TRUE" gives true, while " true" or "yes"
          // throws IllegalArgumentException.
          bVal.toBoolean
        } catch {
          case e: IllegalArgumentException =>
            // The parse error is replaced by InvalidBooleanException, which carries the rejected
            // string.
            throw new InvalidBooleanException(c.location, bVal) // anyway, could not be cast to boolean
        }
      case _ =>
        throw new UnsupportedTypeCoercionException(c.location, c.valueType(ctx), BooleanType)
    }
    BooleanValue(booleanValue, locationCapable, schema)
  }
}
