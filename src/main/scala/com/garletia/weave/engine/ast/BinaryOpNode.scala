/*
 * Builds and runs nodes for two-operand operators. The companion binds the overloads registered
 * under a name, and an unknown name fails when the node is built, not when it runs. doExecute
 * evaluates the left operand, then the right, and hands both to OpNode's dispatch, which picks the
 * overload and any coerced operands.
 */
package com.garletia.weave.engine.ast

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.module.{OpModuleManager, OperatorNotFoundException}
import com.garletia.weave.model.values.Value

case class BinaryOpNode(name: String, lhs: ValueNode[_], rhs: ValueNode[_], operators: Seq[BinaryOperator]) extends OpNode {

  override def doExecute(implicit ctx: EvaluationContext): Value[Any] =
    dispatch[BinaryOperator](operators, Seq(lhs.execute, rhs.execute), op => Seq(op.L, op.R)) { (op, values) =>
      // The casts only fix the static types, since dispatch has already checked or coerced each
      // value to op.L and op.R.
      op.evaluate(values.head.asInstanceOf[op.L.V], values(1).asInstanceOf[op.R.V], this)
    }
}

object BinaryOpNode {

  /**
   * Wraps one known overload and skips the registry lookup.
   */
  def apply(name: String, lhs: ValueNode[_], rhs: ValueNode[_], operator: BinaryOperator): BinaryOpNode = BinaryOpNode(name, lhs, rhs, Seq(operator))

  /**
   * Binds the overloads registered under the name.
   */
  def apply(name: String, lhs: ValueNode[_], rhs: ValueNode[_]): BinaryOpNode = {
    val operators = OpModuleManager.binaryOperators(name)
    if (operators.isEmpty) throw new OperatorNotFoundException(name)
    BinaryOpNode(name, lhs, rhs, operators)
  }
}
