/*
 * Represents the key of an object pair: a QualifiedName with optional attributes, typed KeyType
 * even though it extends NameValue. The companion's overloads fill in QualifiedName(name, None),
 * no attributes, UnknownLocationCapable and no schema, each ending in a MaterializedKeyValue.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{LocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.{NameSeq, QualifiedName}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{KeyType, Type}

/**
 * The key of an object's pair: a name that may carry attributes.
 */
trait KeyValue extends NameValue {
  type T = QualifiedName

  override def valueType(implicit ctx: EvaluationContext): Type = KeyType
}

object KeyValue {

  /**
   * The key of a value that was not selected by key.
   */
  val undefined: KeyValue = KeyValue(QualifiedName("", None), None)

  /**
   * KeyValue("id") builds QualifiedName("id", None) with no attributes.
   */
  def apply(name: String): MaterializedKeyValue = apply(QualifiedName(name, None), None)

  def apply(name: QualifiedName, attributes: Option[Value[NameSeq]]): MaterializedKeyValue = apply(name, attributes, UnknownLocationCapable, None)

  def apply(name: QualifiedName, attributes: Option[Value[NameSeq]], locationCapable: LocationCapable, schema: Option[Value[Schema]]): MaterializedKeyValue =
    new MaterializedKeyValue(name, attributes, locationCapable, schema)

  class MaterializedKeyValue(name: QualifiedName, theAttributes: Option[Value[NameSeq]], locationCapable: LocationCapable, schema: Option[Value[Schema]])
    extends MaterializedValue[QualifiedName](name, locationCapable, schema) with KeyValue {
    /**
     * Returned as stored; the materialize inherited from Value returns this key unchanged, so
     * these attributes are not materialized.
     */
    override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = theAttributes
  }
}
