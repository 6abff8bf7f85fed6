/*
 * Index selection on arrays and strings, both built on IndexSelectorNode, whose calculateIndex is
 * given the last valid index (length - 1) and returns the position to read. The array variant
 * delegates to the selected element and forwards its attributes and key when the element supports
 * them. The string variant returns the selected character as a one-character string and keeps the
 * source string's attributes.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.capabilities.{AttributesCapable, KeyCapable}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.wrappers.DelegateAnyValue

class ArrayIndexSelectorNode(override val idx: ValueNode with NumberValue, selectable: ValueNode with ArrayValue)
  extends IndexSelectorNode(idx, selectable)
    with DelegateAnyValue
    with KeyCapable {

  override def attributes(implicit ctx: EvaluationContext) = {
    this.value match {
      case p: AttributesCapable => p.attributes
      case _ => None
    }
  }

  /**
   * Elements that are not KeyCapable yield KeyValue.undefined instead of failing.
   */
  override def key()(implicit ctx: EvaluationContext) = {
    value match {
      case keyCapable: KeyCapable => keyCapable.key
      case _ => KeyValue.undefined
    }
  }

  /**
   * Recomputed on each call, so attributes, key and delegation each re-evaluate selectable.
   */
  override def value(implicit ctx: EvaluationContext): Value = {
    val arr = selectable.evaluate.toStream
    arr(calculateIndex(arr.length - 1))
  }
}

class StringIndexSelectorNode(override val idx: ValueNode with NumberValue, selectable: ValueNode with StringValue)
  extends IndexSelectorNode(idx, selectable) with StringValue {

  override def attributes(implicit ctx: EvaluationContext) = selectable.attributes

  override def valueType(implicit ctx: EvaluationContext): Type = {
    // Result discarded; the call runs so that calculateIndex handles an out-of-range index during
    // type resolution just as it would during evaluation.
    calculateIndex(selectable.evaluate.length - 1)
    StringType
  }

  override def evaluate(implicit ctx: EvaluationContext): T = {
    val str = selectable.evaluate
    str(calculateIndex(str.length - 1)).toString
  }
}
