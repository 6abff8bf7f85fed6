/*
 * Fans engine execution events out to every registered listener in sequence order, passing the
 * implicit evaluation context along. Operator events fire before execution, either plain or with
 * coerced operands. Value-node events fire before evaluation and after it, carrying either a
 * result or an exception.
 */
package com.garletia.weave.engine.listener

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.{OpNode, Operator, ValueNode}
import com.garletia.weave.model.values.Value

class NotificationManager(val valueNodeListeners : Seq[WeaveExecutionListener]) {

  /**
   * Listeners get both the original operand array and its coerced counterpart; Scala's implicit
   * array wrapping lets the arrays fill the listeners' Seq parameters.
   */
  def operationExecutionWithCoercion(opNode : OpNode, op: Operator, values : Array[Value[Any]], coercedValues : Array[Value[Any]])(implicit ctx: EvaluationContext) = {
    // With no listeners registered, the nonEmpty guard means the call does nothing.
    if(valueNodeListeners.nonEmpty) {
      valueNodeListeners.foreach(_.onExecutionWithCoercion(opNode, op, values, coercedValues))
    }
  }

  def preOperationExecution(opNode : OpNode, op: Operator, values : Array[Value[Any]])(implicit ctx: EvaluationContext) = {
    if(valueNodeListeners.nonEmpty) {
      valueNodeListeners.foreach(_.onExecution(opNode, op, values))
    }
  }

  def preValueNodeExecution(node : ValueNode[_])(implicit ctx: EvaluationContext) = {
    if(valueNodeListeners.nonEmpty) {
      valueNodeListeners.foreach(_.preExecution(node))
    }
  }

  def postValueNodeExecution(node : ValueNode[_], result : Value[_])(implicit ctx: EvaluationContext) = {
    if(valueNodeListeners.nonEmpty) {
      valueNodeListeners.foreach(_.postExecution(node, result))
    }
  }

  /**
   * Overload for failed evaluation, where listeners get the exception instead of a result.
   */
  def postValueNodeExecution(node : ValueNode[_], e : Exception)(implicit ctx: EvaluationContext) = {
    if(valueNodeListeners.nonEmpty) {
      valueNodeListeners.foreach(_.postExecution(node, e))
    }
  }

}

object NotificationManager {
  def apply(valueNodeListeners : Seq[WeaveExecutionListener] = Seq()) : NotificationManager =
  new NotificationManager(valueNodeListeners)
}
