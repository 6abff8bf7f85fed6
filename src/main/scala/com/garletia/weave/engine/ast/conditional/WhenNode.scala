package com.garletia.weave.engine.ast.conditional

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.types.BooleanType
import com.garletia.weave.model.values.Value

class WhenNode(expression: ValueNode[_], condition: ValueNode[_], otherwise: ValueNode[_]) extends ValueNode[Any] with Product3[ValueNode[_], ValueNode[_], ValueNode[_]] {

  override def doExecute(implicit executionContext: EvaluationContext): Value[_] = {
    val value = condition.execute(executionContext)
    // The condition is coerced to a boolean before branching. Only the chosen branch is executed,
    // and the other node is never evaluated.
    BooleanType.coerce(value)(executionContext).evaluate(executionContext) match {
      case true =>
        expression.execute(executionContext)
      case false =>
        otherwise.execute(executionContext)
    }
  }

  /**
   * Tuple positions follow constructor order (expression, condition, otherwise), which is not the
   * order in which they are evaluated.
   */
  override def _1: ValueNode[_] = expression

  override def _2: ValueNode[_] = condition

  override def _3: ValueNode[_] = otherwise
}

object WhenNode {

  /**
    * Creates a conditional node.
    * @param expression What is evaluated if the condition is true
    * @param condition The condition
    * @param otherwise What is evaluated if the condition is false
    */
  def apply(expression: ValueNode[_], condition: ValueNode[_], otherwise: ValueNode[_]): ValueNode[_] = {
    new WhenNode(expression, condition, otherwise)
  }
}
