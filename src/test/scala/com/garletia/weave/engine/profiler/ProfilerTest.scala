/*
 * Tests that a HotspotListener, registered through the evaluation context's notification manager,
 * records per-node execution counts. It also checks that StatisticsValueNode presents them as
 * nested objects with name, counts, times, source text and positions. Locations are built by hand
 * over small source texts, so the text snippets and start and end fields can be checked exactly.
 */
package com.garletia.weave.engine.profiler

import com.garletia.weave.engine.ast.relational.LessThanNode
import com.garletia.weave.engine.ast.conditional.WhenNode
import com.garletia.weave.engine.listener.NotificationManager
import com.garletia.weave.engine.location.{SourcePosition, WeaveLocation}
import com.garletia.weave.engine.{EvaluationContext, Leaf}
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq}
import com.garletia.weave.model.values.{NumberValue, StringValue, Value}
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class ProfilerTest {

  private val source = () => "1 < 2"

  /**
   * Turns one-based from and to columns into positions on line one whose index is one less, so
   * at(5, 6) starts at index 4, column 5.
   */
  private def at(from: Int, to: Int) = new WeaveLocation(SourcePosition(from - 1, 1, from, source), SourcePosition(to - 1, 1, to, source))

  /**
   * Flattens a profile object into a map from key name to unevaluated value; a later duplicate key
   * would overwrite an earlier one.
   */
  private def fields(value: Value[_])(implicit ctx: EvaluationContext): Map[String, Value[_]] =
    value.evaluate[ObjectSeq].map(_.evaluate).map((kvp: KeyValuePair) => kvp.key.evaluate.name -> kvp.value).toMap

  @Test
  def profileOfAnEvaluationAsAnObject(): Unit = {
    val listener = new HotspotListener
    implicit val ctx: EvaluationContext = new EvaluationContext(NotificationManager(Seq(listener)))
    val condition = LessThanNode(Leaf(NumberValue(Number(1)), at(1, 2)), Leaf(NumberValue(Number(2)), at(5, 6)))
    val tree = WhenNode(Leaf(StringValue("a")), condition, Leaf(StringValue("b")))
    // Run twice, so each node's recorded count should be 2.
    tree.execute
    tree.execute
    assertEquals(2, listener.result.executionCount)
    assertEquals(Seq(2, 2), listener.result.children.map(_.executionCount))
    val root = fields(StatisticsValueNode(listener.result))
    assertEquals(Set("name", "executionCount", "totalTime", "selfTime", "text", "start", "end", "children"), root.keySet)
    assertEquals(("WhenNode", "2"), (root("name").evaluate, root("executionCount").evaluate))
    // The children field holds an iterator of profile objects, read here into a list.
    val children = root("children").evaluate[Iterator[Value[_]]].toList
    val lessThan = fields(children.head)
    assertEquals("<", lessThan("name").evaluate)
    // The comparison's second child is the leaf for 2, spanning columns 5 to 6.
    val leaf = fields(lessThan("children").evaluate[Iterator[Value[_]]].toList(1))
    assertEquals(("Leaf", "2", "[4,1,5]", "[5,1,6]"), (leaf("name").evaluate, leaf("text").evaluate, leaf("start").evaluate, leaf("end").evaluate))
    // A leaf has no children key at all, not an empty list.
    assertFalse(leaf.contains("children"))
  }

  @Test
  def snippetsAreTakenFromTheNodesOwnLine(): Unit = {
    val listener = new HotspotListener
    implicit val ctx: EvaluationContext = new EvaluationContext(NotificationManager(Seq(listener)))
    val text = () => "x\n1 < 22\n"
    def at(index: Int, line: Int, column: Int, toLine: Int, toColumn: Int) =
      new WeaveLocation(SourcePosition(index, line, column, text), SourcePosition(0, toLine, toColumn, text))
    // "1" on line 2, and "22" that runs on to line 3: a span over lines keeps the rest of its first line.
    LessThanNode(Leaf(NumberValue(Number(1)), at(2, 2, 1, 2, 2)), Leaf(NumberValue(Number(22)), at(6, 2, 5, 3, 1))).execute
    val children = fields(StatisticsValueNode(listener.result)).apply("children").evaluate[Iterator[Value[_]]].toList
    assertEquals(List("1", "22"), children.map(child => fields(child).apply("text").evaluate))
  }
}
