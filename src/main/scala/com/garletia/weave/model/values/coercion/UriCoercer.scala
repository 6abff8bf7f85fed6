/*
 * Turns a value whose evaluated type is a URI or a string into a UriValue that carries the
 * caller's location and optional schema, and rejects every other type.
 */
package com.garletia.weave.model.values.coercion

import java.net.URI

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{StringType, Type, UriType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{UriValue, Value}

object UriCoercer extends ValueCoercer[UriValue] {

  override def coerce(value: Value[_], schema: Option[Value[Schema]],locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): UriValue = {
    // The type is checked against UriType first and StringType second, and a type matching neither
    // falls through to the error case.
    val uri = value.valueType(evaluationContext) match {
      // Existing URIs are passed through unchanged.
      case t: Type if t.isInstanceOf(UriType) => value.evaluate(evaluationContext).asInstanceOf[URI]
      // A malformed string makes URI.create throw IllegalArgumentException, not
      // UnsupportedTypeCoercionException.
      case t: Type if t.isInstanceOf(StringType) => URI.create(value.evaluate.asInstanceOf[String])
      // The exception records the location from locationCapable, the value's actual type and
      // UriType as the target.
      case _ => throw new UnsupportedTypeCoercionException(locationCapable.location(), value.valueType(evaluationContext), UriType)
    }
    // Both accepted branches end here, so every returned UriValue keeps the given locationCapable
    // and schema.
    UriValue(uri, locationCapable, schema)
  }
}
