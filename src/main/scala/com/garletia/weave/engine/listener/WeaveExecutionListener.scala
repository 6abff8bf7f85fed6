/*
 * Callback interface for watching evaluation. Hooks fire around each value node's execution and
 * whenever an operator runs, optionally with coerced operands. Every method returns Unit and takes
 * the evaluation context implicitly.
 */
package com.garletia.weave.engine.listener

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.{OpNode, Operator, ValueNode}
import com.garletia.weave.model.values.Value

trait WeaveExecutionListener {

  def preExecution(node : ValueNode[_])(implicit ctx: EvaluationContext)

  def postExecution(node : ValueNode[_], result : Value[_])(implicit ctx: EvaluationContext)

  def postExecution(node : ValueNode[_], e : Exception)(implicit ctx: EvaluationContext)

  /**
   * values holds the operands as received, and coercedValues holds their coerced forms.
   */
  def onExecutionWithCoercion(node : OpNode, op : Operator, values : Seq[Value[Any]], coercedValues : Seq[Value[Any]])(implicit ctx: EvaluationContext)

  def onExecution(node : OpNode, op : Operator, values : Seq[Value[Any]])(implicit ctx: EvaluationContext)
}
