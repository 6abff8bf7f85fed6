/*
 * Array values always report ArrayType. The companion builds in-memory arrays, copying the given
 * elements into an indexed sequence once. Each evaluate of such a value gives a fresh ArraySeq
 * cursor over the same elements, so reading one cursor to its end leaves later evaluations whole.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{LocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{ArrayType, Type}

trait ArrayValue extends Value[ArraySeq] {
  override def valueType(implicit ctx: EvaluationContext): Type = ArrayType

  /**
   * Materializes each element in turn and keeps this value as the location source, along with its
   * schema, so a lazily produced array becomes one held in memory.
   */
  override def materialize(implicit ctx: EvaluationContext): Value[ArraySeq] = ArrayValue(evaluate.map(_.materialize).toIndexedSeq, this, schema)
}

object ArrayValue {

  def apply(values: TraversableOnce[Value[_]], locationCapable: LocationCapable, schema: Option[Value[Schema]]): ArrayValue =
    // toIndexedSeq drains a one-pass source here, so the source must not be read again afterwards.
    new MaterializedArrayValue(values.toIndexedSeq, locationCapable, schema)

  def apply(values: TraversableOnce[Value[_]], location: LocationCapable = UnknownLocationCapable): ArrayValue = apply(values, location, None)

  /**
   * Each evaluation gives a new cursor over the same elements.
   */
  class MaterializedArrayValue(values: IndexedSeq[Value[_]], locationCapable: LocationCapable, schema: Option[Value[Schema]])
    extends MaterializedValue[ArraySeq](null, locationCapable, schema) with ArrayValue {
    /**
     * The elements are wrapped again on each call, so the cursor starts at the first element.
     */
    override def evaluate(implicit ctx: EvaluationContext): ArraySeq = ArraySeq(values)
  }
}
