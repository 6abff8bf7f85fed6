package com.garletia.weave.engine.ast

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{SourcePosition, WeaveLocation}
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.values.Value

/**
 * A node that evaluates to a value. execute tells the context's listeners before and after the
 * node runs, and when it fails.
 */
trait ValueNode[T] extends AstNode with Product with LocationCapable {

  def doExecute(implicit ctx: EvaluationContext): Value[T]

  def execute(implicit ctx: EvaluationContext): Value[T] = {
    val notificationManager = ctx.notificationManager
    notificationManager.preValueNodeExecution(this)
    val result = try {
      doExecute
    } catch {
      case e: Exception =>
        notificationManager.postValueNodeExecution(this, e)
        throw e
    }
    notificationManager.postValueNodeExecution(this, result)
    result
  }

  /**
   * Where the node stands in its source; nodes built without a source stand at the start of an
   * empty one.
   */
  override def location(): WeaveLocation = ValueNode.noSourceLocation

  override def canEqual(that: Any): Boolean = that.isInstanceOf[ValueNode[_]]

  /**
   * The node's class name, as case classes give it.
   */
  override def productPrefix: String = getClass.getSimpleName
}

object ValueNode {
  private val noSourcePosition = SourcePosition(0, 1, 1, () => "")

  val noSourceLocation = new WeaveLocation(noSourcePosition, noSourcePosition)
}
