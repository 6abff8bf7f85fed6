package com.garletia.weave.model.structure

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.types.{ArrayType, ObjectType, Type}
import com.garletia.weave.model.values.{NumberValue, Value}
import spire.math.Number

/**
 * The content of an array value: one pass over its elements.
 */
abstract class ArraySeq extends Iterator[Value[_]] {

  def apply(index: Int): Value[_]

  /**
   * Keeps the elements of the given type.
   */
  def filter(t: Type)(implicit ctx: EvaluationContext): ArraySeq = ArraySeq(filter(t.accepts(_)))

  /**
   * The elements, depth first, each followed by its own descendants: those of an object are its
   * values, those of an array its elements.
   */
  def descendants()(implicit ctx: EvaluationContext): ArraySeq = ArraySeq(flatMap { element =>
    val children = element.valueType match {
      case ObjectType | ArrayType => ArrayType.coerce(element).evaluate.descendants().toSeq
      case _ => Seq()
    }
    element +: children
  })
}

object ArraySeq {

  def apply(values: TraversableOnce[Value[_]]): ArraySeq = new IndexedArraySeq(values.toIndexedSeq)

  def apply(range: Range): ArraySeq = apply(range.map(i => NumberValue(Number(i))))

  def empty: ArraySeq = apply(Nil)

  class IndexedArraySeq(override protected val values: IndexedSeq[Value[_]]) extends ArraySeq with IndexedIterator[Value[_]]
}
