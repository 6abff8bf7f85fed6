/*
 * Wraps a value that is already a namespace in a NamespaceValue with the caller's location and
 * schema. No conversion from other types is offered.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.Namespace
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{NamespaceValue, Value}

object NamespaceCoercer extends ValueCoercer[NamespaceValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): NamespaceValue = {
    val result = c.valueType match {
      case t if t.isInstanceOf(NamespaceType) =>
        c.evaluate.asInstanceOf[Namespace]
      case _ =>
        // Any other type, strings included, fails here and reports the source value's location
        // rather than locationCapable.
        throw UnsupportedTypeCoercionException(c.location(), c.valueType, NamespaceType)
    }
    NamespaceValue(result, locationCapable, schema)
  }

}
