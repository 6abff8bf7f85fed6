package com.garletia.weave.model.values.wrappers

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.capabilities.KeyCapable
import com.garletia.weave.model.structure.{NameSeq, QualifiedName}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.Value

/**
 * A value that answers with another one; implementers give the value and their own location.
 */
trait DelegateValue[T, V <: Value[T]] extends Value[T] {

  def value(implicit ctx: EvaluationContext): V

  override def evaluate(implicit ctx: EvaluationContext): T = value.evaluate

  override def valueType(implicit ctx: EvaluationContext): Type = value.valueType

  override def schema(implicit ctx: EvaluationContext): Option[Value[Schema]] = value.schema

  override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = value.attributes

  /**
   * The materialized value; a keyed delegate, such as a selected value, keeps its key and
   * attributes around it.
   */
  override def materialize(implicit ctx: EvaluationContext): Value[T] = this match {
    case keyed: KeyCapable =>
      val (materialized, theKey, theAttributes, theLocation) = (value.materialize, keyed.key().materialize, attributes.map(_.materialize), location())
      new DelegateValue[T, Value[T]] with KeyCapable {
        override def value(implicit ctx: EvaluationContext): Value[T] = materialized

        override def key()(implicit ctx: EvaluationContext): Value[QualifiedName] = theKey

        override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = theAttributes

        override def location(): Location = theLocation
      }
    case _ => value.materialize
  }
}
