/*
 * Wraps a QualifiedName as a value of type NameType; the factory stores it in a MaterializedValue,
 * and compareTo orders two names by their name field only, ignoring the rest of the QualifiedName.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{NameType, Type}
import com.garletia.weave.model.structure.QualifiedName

trait NameValue extends Value[QualifiedName] {
  override def valueType(implicit ctx: EvaluationContext): Type = NameType
}

object NameValue extends ValueFactory[QualifiedName, NameValue] {
  override def apply(value: QualifiedName, locationCapable: LocationCapable, schema: Option[Value[Schema]]): NameValue =
    new MaterializedValue(value, locationCapable, schema) with NameValue
}
