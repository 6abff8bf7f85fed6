/*
 * Models null as one shared object whose evaluate gives null, with EmptyLocationCapable's location
 * and Value's default schema of None; two nulls are equal through Value.equals' default case.
 */
package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.types.{NullType, Type}

trait NullValue extends Value[Null] {
  override def valueType(implicit ctx: EvaluationContext): Type = NullType
}

object NullValue extends NullValue with EmptyLocationCapable {
  override def evaluate(implicit ctx: EvaluationContext): Null = null
}
