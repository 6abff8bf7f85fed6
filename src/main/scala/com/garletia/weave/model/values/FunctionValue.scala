package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.types.{FunctionType, Type}

/**
 * A function of the language: evaluated, it gives the Scala function that calls it.
 */
trait FunctionValue extends Value[Seq[Value[_]] => Value[_]] {

  def parameters: Seq[FunctionParameter]

  def call(args: Value[_]*)(implicit ctx: EvaluationContext): Value[_]

  override def evaluate(implicit ctx: EvaluationContext): Seq[Value[_]] => Value[_] = args => call(args: _*)

  override def valueType(implicit ctx: EvaluationContext): Type = FunctionType
}
