/*
 * Builds a profiler report object from one node's statistics: its name, execution count, total and
 * self time, source text, and start and end positions. Each child statistic is wrapped in its own
 * StatisticsValueNode, so the result is a tree that mirrors the profiled nodes. Timings, counts
 * and positions are all rendered as strings.
 */
package com.garletia.weave.engine.profiler

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.OpNode
import com.garletia.weave.model.capabilities.UnknownLocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq}
import com.garletia.weave.model.values.{ArrayValue, KeyValue, KeyValuePairValue, ObjectValue, StringValue}
import com.garletia.weave.engine.location.{Location, UnknownLocation}

class StatisticsValueNode(nodeStatistics: NodeStatistics) extends ObjectValue {
  override def evaluate(implicit ctx: EvaluationContext): T = {
    val weaveLocation = nodeStatistics.node.location()
    // Operator nodes report their own name, and any other node falls back to its case-class
    // product prefix.
    val nameString = nodeStatistics.node match {
      case node: OpNode => node.name
      case node => node.productPrefix
    }
    val name = KeyValuePairValue(KeyValuePair(KeyValue("name"), StringValue(nameString)))
    val totalTime = KeyValuePairValue(KeyValuePair(KeyValue("totalTime"), StringValue(nodeStatistics.time.toString)))
    val selfTime = KeyValuePairValue(KeyValuePair(KeyValue("selfTime"), StringValue(nodeStatistics.selfTime.toString)))
    val executionCount = KeyValuePairValue(KeyValuePair(KeyValue("executionCount"), StringValue(nodeStatistics.executionCount.toString)))
    // Source snippet covered by the node. Columns count within the start's line, which begins
    // column - 1 chars before its index.
    val line = weaveLocation.source().substring(weaveLocation.startPosition.index - (weaveLocation.startPosition.column - 1)).takeWhile(_ != '\n')
    // The end column is exclusive: start column 5 and end column 9 on one line give substring(4,
    // 8), the four characters at indices 4 to 7 of that line.
    val text = if (weaveLocation.startPosition.line == weaveLocation.endPosition.line) {
      line.substring(weaveLocation.startPosition.column-1, weaveLocation.endPosition.column-1)
    } else {
      // A span over several lines keeps everything from the start column to the end of its first line.
      line.substring(weaveLocation.startPosition.column-1)
    }
    val textField = KeyValuePairValue(KeyValuePair(KeyValue("text"), StringValue(text)))
    val end = KeyValuePairValue(KeyValuePair(KeyValue("end"), StringValue(weaveLocation.endPosition.toString())))
    val start = KeyValuePairValue(KeyValuePair(KeyValue("start"), StringValue(weaveLocation.startPosition.toString())))
    val children: Seq[StatisticsValueNode] = nodeStatistics.children.map(StatisticsValueNode(_)).toSeq
    // A leaf node leaves out the children field entirely rather than emitting an empty array.
    if (children.nonEmpty) {
      val childrenField = KeyValuePairValue(KeyValuePair(KeyValue("children"), ArrayValue(children, UnknownLocationCapable)))
      ObjectSeq(Seq(name, executionCount, totalTime, selfTime, textField, start, end, childrenField))
    } else {
      ObjectSeq(Seq(name, executionCount, totalTime, selfTime, textField, start, end))
    }
  }

  /**
   * The report object has no place in any source, so it reports the unknown location.
   */
  override def location(): Location = UnknownLocation
}

object StatisticsValueNode {
  def apply(nodeStatistics: NodeStatistics): StatisticsValueNode = new StatisticsValueNode(nodeStatistics)
}
