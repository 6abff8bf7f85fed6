/*
 * Selects, from an array, every value stored under one key in each element object that holds it,
 * and flattens them all into a single array. Both value and valueType rebuild the filtered object
 * list from arr on each call, and both throw KeyNotFoundException when no element object has the
 * key. The schema is always None.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.types.{ArrayType, ObjectType, Type}
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.wrappers.DelegateAnyValue

class ArrayMultiValueSelectorNode(key: ValueNode with NameValue, arr: ValueNode with ArrayValue) extends ValueSelectorNode(key, arr) with DelegateAnyValue {
  /**
   * Returns the [[Value]] value
   */
  override def value(implicit ctx: EvaluationContext): Value = {
    val objects: ArraySeq = childObjectsWithKey
    if (objects.hasNext) {
      val result = objects.flatMap { v =>
        // The .get relies on childObjectsWithKey having kept only objects whose countOf is
        // positive. For [{a:1, a:2}, {b:3}, {a:4}] and key a, the result is [1, 2, 4].
        v.evaluate.asInstanceOf[ObjectSeq].allValuesOf(keyNode).get.toSeq
      }
      ArrayValue(result, this)
    } else throw new KeyNotFoundException(arr.location(), keyNode.evaluate)
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = None

  /**
   * Returns the Type of the value
   */
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val objects = childObjectsWithKey
    if (objects.hasNext) {
      ArrayType
    } else throw new KeyNotFoundException(arr.location(), keyNode.evaluate)
  }

  /**
   * Non-object elements are dropped by the ObjectType filter before countOf is checked, so they
   * are skipped rather than raising an error.
   */
  private def childObjectsWithKey(implicit ctx: EvaluationContext): ArraySeq = arr.evaluate.asInstanceOf[ArraySeq]
    .filter(ObjectType)
    .filter(_.evaluate.asInstanceOf[ObjectSeq].countOf(keyNode) > 0)

}
