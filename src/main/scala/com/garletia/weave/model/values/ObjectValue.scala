/*
 * Represents an object as an ordered sequence of key-value pair values, typed ObjectType. The
 * companion copies the given pairs into an indexed sequence at construction, so a one-shot
 * iterator passed in is read only then.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{LocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{ObjectType, Type}

trait ObjectValue extends Value[ObjectSeq] {
  type T = ObjectSeq

  override def valueType(implicit ctx: EvaluationContext): Type = ObjectType

  /**
   * Rebuilds the object from each pair's materialized form, keeping this value as location source
   * and its schema.
   */
  override def materialize(implicit ctx: EvaluationContext): Value[ObjectSeq] = ObjectValue(evaluate.map(_.materialize).toIndexedSeq, this, schema)
}

object ObjectValue {

  /**
   * Nil gives no pairs, unknown location and no schema.
   */
  def empty: ObjectValue = apply(Nil)

  def apply(values: TraversableOnce[Value[KeyValuePair]], locationCapable: LocationCapable, schema: Option[Value[Schema]]): ObjectValue =
    new MaterializedObjectValue(values.toIndexedSeq, locationCapable, schema)

  def apply(values: TraversableOnce[Value[KeyValuePair]], location: LocationCapable = UnknownLocationCapable): ObjectValue = apply(values, location, None)

  /**
   * Each evaluation gives a new cursor over the same pairs.
   */
  class MaterializedObjectValue(values: IndexedSeq[Value[KeyValuePair]], locationCapable: LocationCapable, schema: Option[Value[Schema]])
    extends MaterializedValue[ObjectSeq](null, locationCapable, schema) with ObjectValue {
    override def evaluate(implicit ctx: EvaluationContext): ObjectSeq = ObjectSeq(values)
  }
}
