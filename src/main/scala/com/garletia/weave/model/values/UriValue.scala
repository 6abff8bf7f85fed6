/*
 * Wraps a java.net.URI as a value of type UriType; the factory stores it in a MaterializedValue,
 * and equality compares URIs with URI.equals through Value's default case.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{UriType, Type}
import java.net.URI

trait UriValue extends Value[URI] {
  override def valueType(implicit ctx: EvaluationContext): Type = UriType
}

object UriValue extends ValueFactory[URI, UriValue] {
  override def apply(value: URI, locationCapable: LocationCapable, schema: Option[Value[Schema]]): UriValue =
    new MaterializedValue(value, locationCapable, schema) with UriValue
}
