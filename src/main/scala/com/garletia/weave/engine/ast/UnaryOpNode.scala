/*
 * Builds and runs nodes for one-operand operators. The companion binds every overload registered
 * under the name and fails when none is registered. doExecute evaluates the operand once and lets
 * OpNode's dispatch choose, and if needed coerce, the overload.
 */
package com.garletia.weave.engine.ast

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.module.{OpModuleManager, OperatorNotFoundException}
import com.garletia.weave.model.values.Value

case class UnaryOpNode(name: String, operand: ValueNode[_], operators: Seq[UnaryOperator]) extends OpNode {

  override def doExecute(implicit ctx: EvaluationContext): Value[Any] =
    dispatch[UnaryOperator](operators, Seq(operand.execute), op => Seq(op.R)) { (op, values) =>
      // The cast only fixes the static type, since dispatch has already checked or coerced the
      // value to op.R.
      op.evaluate(values.head.asInstanceOf[op.R.V], this)
    }
}

object UnaryOpNode {

  /**
   * Binds the overloads registered under the name.
   */
  def apply(name: String, operand: ValueNode[_]): UnaryOpNode = {
    val operators = OpModuleManager.unaryOperators(name)
    if (operators.isEmpty) throw new OperatorNotFoundException(name)
    UnaryOpNode(name, operand, operators)
  }
}
