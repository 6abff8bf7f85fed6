/*
 * Selects every value stored under one key of an object and returns them as an array, while also
 * exposing that key's attributes and KeyValue. Each member re-evaluates obj and asks the ObjectSeq
 * directly. value throws when allValuesOf gives None, and valueType throws when countOf is zero.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.capabilities.KeyCapable
import com.garletia.weave.model.structure.ObjectSeq
import com.garletia.weave.model.types.{ArrayType, Type}
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.wrappers.DelegateAnyValue

class KeyValueMultiValueSelectorNode(key: ValueNode with NameValue, obj: ValueNode with ObjectValue) extends ValueSelectorNode(key, obj) with DelegateAnyValue with KeyCapable {

  override def value(implicit ctx: EvaluationContext): Value = obj.evaluate.asInstanceOf[ObjectSeq].allValuesOf(keyNode) match {
    case Some(values) => ArrayValue(values, this)
    case None => throw new KeyNotFoundException(obj.location(), keyNode.evaluate)
  }

  override def valueType(implicit ctx: EvaluationContext): Type = {
    // For {a:1, a:2} and key a the count is 2, so the type is ArrayType. Any count of one or more
    // gives the same answer.
    val countOf: Int = obj.evaluate.asInstanceOf[ObjectSeq].countOf(keyNode)
    if (countOf >= 1)
      return ArrayType
    throw new KeyNotFoundException(obj.location(), keyNode.evaluate)
  }

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = obj.evaluate.asInstanceOf[ObjectSeq].attributesOf(keyNode)

  /**
   * Unlike value and valueType, a missing key does not throw here but yields KeyValue.undefined.
   */
  override def key()(implicit ctx: EvaluationContext): KeyValue = obj.evaluate.asInstanceOf[ObjectSeq].key(keyNode) match {
    case Some(k) => k
    case None => KeyValue.undefined
  }
}
