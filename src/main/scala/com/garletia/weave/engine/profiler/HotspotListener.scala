/*
 * Profiles an evaluation as a call tree built from execution events. Each pre-execution step moves
 * down to the node's child entry, creating it if needed, and starts its clock. Each post-execution
 * step, normal or failing, stops the clock and moves back up to the parent. A node reached under
 * different parents gets separate entries, and operator events are ignored.
 */
package com.garletia.weave.engine.profiler

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.{OpNode, Operator, ValueNode}
import com.garletia.weave.engine.listener.WeaveExecutionListener
import com.garletia.weave.model.values.Value

import scala.collection.mutable

/**
 * Builds a call tree of execution counts and wall-clock milliseconds. current tracks the node now
 * executing, and result holds the tree's top.
 */
class HotspotListener extends WeaveExecutionListener {

  private var current: NodeStatistics = null

  var result: NodeStatistics = null

  override def preExecution(node: ValueNode[_])(implicit ctx: EvaluationContext): Unit = {
    if (current == null) {
      current = new NodeStatistics(node, None)
      result = current
    } else if (current.node != node) {
      current = current.getChild(node)
    }
    current.startExecution()
  }

  override def postExecution(node: ValueNode[_], result: Value[_])(implicit ctx: EvaluationContext): Unit = {
    current.endExecution()
    // The top node has no parent, so current stays on it once its execution ends.
    if (current.parent.isDefined) {
      current = current.parent.get
    }
  }

  override def onExecutionWithCoercion(node: OpNode, op: Operator, values: Seq[Value[Any]], coercedValues: Seq[Value[Any]])(implicit ctx: EvaluationContext): Unit =
    ()

  override def onExecution(node: OpNode, op: Operator, values: Seq[Value[Any]])(implicit ctx: EvaluationContext): Unit = ()

  override def postExecution(node: ValueNode[_], e: Exception)(implicit ctx: EvaluationContext): Unit = {
    current.endExecution()
    if (current.parent.isDefined) {
      current = current.parent.get
    }
  }
}

class NodeStatistics(val node: ValueNode[_], var parent: Option[NodeStatistics], var executionCount: Int = 0, var time: Long = 0) {

  private val statisticsByNode = mutable.Map[ValueNode[_], NodeStatistics]()
  var children: Seq[NodeStatistics] = Seq()

  private var startTime: Long = 0l

  def startExecution(): Unit = {
    startTime = System.currentTimeMillis()
  }

  def endExecution(): Unit = {
    executionCount = executionCount + 1
    // Adds the elapsed milliseconds to a running total, so time sums every execution of this node.
    time = time + System.currentTimeMillis() - startTime
  }

  def getChild(node: ValueNode[_]): NodeStatistics = {
    // A child entry is created only the first time a node is seen under this parent, and children
    // keeps that first-seen order.
    statisticsByNode.getOrElseUpdate(node, {
      val statistics = new NodeStatistics(node, Some(this))
      children = children :+ statistics
      statistics
    })
  }

  def selfTime() = {
    val totalChildrenTime = children.map(nodeStats => nodeStats.time).sum
    // For example, a time of 50 with children at 20 and 15 gives a self time of 15.
    this.time - totalChildrenTime
  }

}
