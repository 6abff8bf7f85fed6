/*
 * Checks node execution. WhenNode runs only the branch its condition picks, and a listener in the
 * context gets a pre event before each executed node and then a post or failed event. ClassNode
 * and FormatNode give their operand as a string, and the variable table hands out slots by name.
 */
package com.garletia.weave.engine.ast

import com.garletia.weave.engine.ast.conditional.WhenNode
import com.garletia.weave.engine.ast.header.VariableTableNode
import com.garletia.weave.engine.ast.structure.schema.{ClassNode, FormatNode}
import com.garletia.weave.engine.ast.variables.NameSlot
import com.garletia.weave.engine.listener.NotificationManager
import com.garletia.weave.engine.{EvaluationContext, Leaf}
import com.garletia.weave.model.values._
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class NodesTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Throws as soon as it is executed, so a test passes only if this branch is never run.
   */
  case class Failing() extends ValueNode[Any] {
    override def doExecute(implicit ctx: EvaluationContext): Value[Any] = throw new IllegalStateException("not this branch")
  }

  @Test
  def nodesEvaluateAndListenersSeeEachNode(): Unit = {
    val listener = new RecordingListener
    val listened = new EvaluationContext(NotificationManager(Seq(listener)))
    // The condition is the string "true". The events show only two Leaf nodes executing, which
    // proves the Failing branch was skipped.
    val when = WhenNode(Leaf(StringValue("yes")), Leaf(StringValue("true")), Failing())
    assertEquals("yes", when.execute(listened).evaluate(listened))
    assertEquals(Seq("pre WhenNode", "pre Leaf", "post Leaf", "pre Leaf", "post Leaf", "post WhenNode"), listener.events)
    // With a false condition the Failing value is never run, and the other branch's "no" is
    // returned.
    assertEquals("no", WhenNode(Failing(), Leaf(BooleanValue(false)), Leaf(StringValue("no"))).execute.evaluate(ctx))
    assertEquals("12", new ClassNode(Leaf(NumberValue(Number(12)))).execute.evaluate(ctx))
    assertEquals("yyyy", new FormatNode(Leaf(StringValue("yyyy"))).execute.evaluate(ctx))
    listener.events.clear()
    try {
      // With a true condition Failing runs. Its exception propagates, and each node on the path
      // gets a failed event, innermost first.
      WhenNode(Failing(), Leaf(BooleanValue(true)), Leaf(NullValue)).execute(listened)
      fail()
    } catch {
      case e: IllegalStateException => assertEquals("not this branch", e.getMessage)
    }
    assertEquals(Seq("pre WhenNode", "pre Leaf", "post Leaf", "pre Failing", "failed Failing", "failed WhenNode"), listener.events)
  }

  @Test
  def variableSlots(): Unit = {
    val table = new VariableTableNode
    // The names $, $$ and now already hold slots 0 to 2, so the first new name gets 3.
    assertEquals(Seq(0, 1, 2), Seq("$", "$$", "now").map(name => table.slotOf(NameSlot(name))))
    assertEquals(3, table.slotOf(NameSlot("x")))
    assertEquals(4, table.slotOf(NameSlot("y")))
    // The slot goes by name: this reuses x's slot 3 rather than taking a new one.
    assertEquals(3, table.slotOf(NameSlot("x", 7)))
  }
}
