/*
 * Represents a list of attributes, name-value pair values typed AttributesType. The companion
 * copies the given pairs into an indexed sequence at construction, so a one-shot iterator passed
 * in is read only then and later evaluations never touch it.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{LocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.{NameSeq, NameValuePair}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{AttributesType, Type}

trait AttributesValue extends Value[NameSeq] {
  override def valueType(implicit ctx: EvaluationContext): Type = AttributesType
}

object AttributesValue {

  /**
   * Defaults to UnknownLocationCapable and no schema.
   */
  def apply(values: TraversableOnce[Value[NameValuePair]]): MaterializedAttributesValue = apply(values, UnknownLocationCapable, None)

  def apply(values: TraversableOnce[Value[NameValuePair]], locationCapable: LocationCapable, schema: Option[Value[Schema]]): MaterializedAttributesValue =
    new MaterializedAttributesValue(values.toIndexedSeq, locationCapable, schema)

  /**
   * Each evaluation gives a new cursor over the same pairs.
   */
  class MaterializedAttributesValue(values: IndexedSeq[Value[NameValuePair]], locationCapable: LocationCapable, schema: Option[Value[Schema]])
    extends MaterializedValue[NameSeq](null, locationCapable, schema) with AttributesValue {
    /**
     * The null content handed to MaterializedValue is not read, because this override replaces its
     * evaluate.
     */
    override def evaluate(implicit ctx: EvaluationContext): NameSeq = NameSeq(values)
  }
}
