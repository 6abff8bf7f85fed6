/*
 * For each element object of an array that holds the key, takes the value valueOf gives for it and
 * returns those values as an array. Both value and valueType rebuild the filtered list from arr
 * and throw KeyNotFoundException when no element object has the key. The schema is always None.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.collections.AttributeDelegateValue
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.types.{ArrayType, ObjectType, Type}
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.wrappers.DelegateAnyValue

class ArrayValueSelectorNode(key: ValueNode with NameValue, arr: ValueNode with ArrayValue) extends ValueSelectorNode(key, arr) with DelegateAnyValue {
  /**
   * Returns the [[Value]] value
   */
  override def value(implicit ctx: EvaluationContext): Value = {
    val objects: ArraySeq = childObjectsWithKey
    if (objects.hasNext) {
      // For [{a:1}, {b:3}, {a:4}] and key a, {b:3} is dropped and the result has two entries, 1
      // and 4.
      val result = objects.map { v =>
        // Each element is evaluated twice, once for its value and once for its key, and the .get
        // calls rely on the countOf filter below. Wrapping the pair in AttributeDelegateValue
        // keeps the key's attributes with the value.
        val dv = v.evaluate.asInstanceOf[ObjectSeq].valueOf(keyNode).get
        val dk = v.evaluate.asInstanceOf[ObjectSeq].key(keyNode).get
        AttributeDelegateValue(dv, dk)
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
   * Only elements typed as objects that hold the key at least once survive, and other elements are
   * ignored.
   */
  private def childObjectsWithKey(implicit ctx: EvaluationContext): ArraySeq = arr.evaluate.asInstanceOf[ArraySeq]
                                                                               .filter(ObjectType)
                                                                               .filter(_.evaluate.asInstanceOf[ObjectSeq].countOf(keyNode) > 0)

}
