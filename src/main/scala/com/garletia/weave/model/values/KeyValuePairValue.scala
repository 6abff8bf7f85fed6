/*
 * Wraps a key-value pair as a value of type KeyValuePairType; the companion's overloads default
 * the location to UnknownLocationCapable and the schema to None, and MaterializedKeyValuePairValue
 * returns the stored pair.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{LocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{KeyValuePairType, Type}

trait KeyValuePairValue extends Value[KeyValuePair] {
  type T = KeyValuePair

  override def valueType(implicit ctx: EvaluationContext): Type = KeyValuePairType

  /**
   * Evaluates once, materializes the key and the value separately, then rewraps them with this
   * value as location source and its schema kept; the result is always a new
   * MaterializedKeyValuePairValue.
   */
  override def materialize(implicit ctx: EvaluationContext): Value[KeyValuePair] = {
    val pair = evaluate
    KeyValuePairValue(KeyValuePair(pair.key.materialize, pair.value.materialize), this, schema)
  }
}

object KeyValuePairValue {

  def apply(pair: KeyValuePair): MaterializedKeyValuePairValue = apply(pair, UnknownLocationCapable)

  def apply(pair: KeyValuePair, location: LocationCapable): MaterializedKeyValuePairValue = apply(pair, location, None)

  def apply(pair: KeyValuePair, locationCapable: LocationCapable, schema: Option[Value[Schema]]): MaterializedKeyValuePairValue =
    new MaterializedKeyValuePairValue(pair, locationCapable, schema)

  class MaterializedKeyValuePairValue(pair: KeyValuePair, locationCapable: LocationCapable, schema: Option[Value[Schema]])
    extends MaterializedValue[KeyValuePair](pair, locationCapable, schema) with KeyValuePairValue
}
