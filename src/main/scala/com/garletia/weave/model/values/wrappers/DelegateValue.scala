package com.garletia.weave.model.values.wrappers

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.NameSeq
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

  override def materialize(implicit ctx: EvaluationContext): Value[T] = value.materialize
}
