package com.garletia.weave.model.structure

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.collections.AttributeDelegateValue
import com.garletia.weave.model.values.Value

import scala.language.implicitConversions

/**
 * The content of an object value: one pass over its key-value pairs, in order, repeated keys kept.
 * A name without a namespace matches keys of any namespace. The lookups leave the cursor of an
 * object held in memory where it is.
 */
abstract class ObjectSeq extends Iterator[Value[KeyValuePair]] {

  /**
   * Keeps the pairs whose key matches k.
   */
  def filter(k: Value[QualifiedName])(implicit ctx: EvaluationContext): ObjectSeq = {
    val name = k.evaluate
    ObjectSeq(toSeq.filter(kvp => name.matches(kvp.evaluate.key.evaluate)))
  }

  def keyValueOf(k: Value[QualifiedName])(implicit ctx: EvaluationContext): Option[KeyValuePair] =
    filter(k).toSeq.headOption.map(_.evaluate)

  def valueOf(k: Value[QualifiedName])(implicit ctx: EvaluationContext): Option[Value[_]] = keyValueOf(k).map(_.value)

  /**
   * The values of the pairs whose key matches k, each keeping its key's attributes.
   */
  def allValuesOf(k: Value[QualifiedName])(implicit ctx: EvaluationContext): Option[ArraySeq] = {
    val values = filter(k).map(kvp => AttributeDelegateValue(kvp.evaluate)).toIndexedSeq
    if (values.isEmpty) None else Some(ArraySeq(values))
  }

  def countOf(k: Value[QualifiedName])(implicit ctx: EvaluationContext): Int = filter(k).size

  def key(k: Value[QualifiedName])(implicit ctx: EvaluationContext): Option[Value[QualifiedName]] = keyValueOf(k).map(_.key)

  def attributesOf(k: Value[QualifiedName])(implicit ctx: EvaluationContext): Option[Value[NameSeq]] =
    key(k).flatMap(_.attributes)
}

object ObjectSeq {

  def apply(values: TraversableOnce[Value[KeyValuePair]]): ObjectSeq = new IndexedObjectSeq(values.toIndexedSeq)

  def empty: ObjectSeq = apply(Nil)

  implicit def fromTraversable(values: TraversableOnce[Value[KeyValuePair]]): ObjectSeq = apply(values)

  class IndexedObjectSeq(override protected val values: IndexedSeq[Value[KeyValuePair]]) extends ObjectSeq with IndexedIterator[Value[KeyValuePair]]
}
