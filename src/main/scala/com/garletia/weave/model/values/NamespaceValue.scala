/*
 * Wraps a Namespace as a value of type NamespaceType; the factory mixes NamespaceValue into a
 * MaterializedValue, which returns the stored namespace on every evaluate along with the given
 * location and schema.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{NamespaceType, Type}
import com.garletia.weave.model.structure.Namespace

trait NamespaceValue extends Value[Namespace] {
  override def valueType(implicit ctx: EvaluationContext): Type = NamespaceType
}

object NamespaceValue extends ValueFactory[Namespace, NamespaceValue] {
  override def apply(value: Namespace, locationCapable: LocationCapable, schema: Option[Value[Schema]]): NamespaceValue =
    new MaterializedValue(value, locationCapable, schema) with NamespaceValue
}
