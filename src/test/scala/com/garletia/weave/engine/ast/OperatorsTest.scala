/*
 * Checks operators looked up by name: string operators run through UnaryOpNode and BinaryOpNode,
 * operands coerced to an overload with listeners told, and failures for unknown names or operands
 * no overload accepts. RecordingListener turns each callback into a short string in events. The
 * tests then compare these strings in order or search them for one entry.
 */
package com.garletia.weave.engine.ast

import com.garletia.weave.engine.listener.{NotificationManager, WeaveExecutionListener}
import com.garletia.weave.engine.module.OperatorNotFoundException
import com.garletia.weave.engine.{EvaluationContext, Leaf}
import com.garletia.weave.engine.ast.dynamic.UnexpectedOperationTypesException
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.types.{RegexType, StringType}
import com.garletia.weave.model.values._
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

import scala.collection.mutable.ArrayBuffer
import scala.util.matching.Regex

/**
 * Records what listeners are told.
 */
class RecordingListener extends WeaveExecutionListener {
  /**
   * Holds the events in call order; a test may clear it between runs.
   */
  val events = ArrayBuffer[String]()

  /**
   * productPrefix is the case class name, such as "WhenNode" or "Leaf".
   */
  override def preExecution(node: ValueNode[_])(implicit ctx: EvaluationContext): Unit = events += s"pre ${node.productPrefix}"

  override def postExecution(node: ValueNode[_], result: Value[_])(implicit ctx: EvaluationContext): Unit = events += s"post ${node.productPrefix}"

  override def postExecution(node: ValueNode[_], e: Exception)(implicit ctx: EvaluationContext): Unit = events += s"failed ${node.productPrefix}"

  override def onExecutionWithCoercion(node: OpNode, op: Operator, values: Seq[Value[Any]], coercedValues: Seq[Value[Any]])(implicit ctx: EvaluationContext): Unit =
    // Records the types of the operands after coercion, joined by commas.
    events += s"coerced ${node.name} ${coercedValues.map(_.valueType).mkString(",")}"

  override def onExecution(node: OpNode, op: Operator, values: Seq[Value[Any]])(implicit ctx: EvaluationContext): Unit = events += s"run ${node.name}"
}

class OperatorsTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def s(v: String) = Leaf(StringValue(v))

  private def n(v: Int) = Leaf(NumberValue(Number(v)))

  private def unary(name: String, operand: ValueNode[_]) = UnaryOpNode(name, operand).execute.evaluate(ctx)

  /**
   * Turns a result array into Ints, keeping nesting: each inner array becomes an inner list.
   */
  private def numbers(value: Value[_]): Seq[Any] = value.evaluate[Iterator[Value[_]]].map {
    case array: ArrayValue => numbers(array)
    case v => v.evaluate.asInstanceOf[Number].toInt
  }.toList

  @Test
  def stringOperatorsByName(): Unit = {
    assertEquals("customerFirstName", unary("camelize", s("customer_first_name")))
    assertEquals("Customer First Name", unary("capitalize", s("customer_first name")))
    assertEquals("customer-first-name", unary("dasherize", s("customerFirstName")))
    assertEquals("customer_first_name", unary("underscore", s("CustomerFirstName")))
    assertEquals(("ab", "AB", "a b"), (unary("lower", s("aB")), unary("upper", s("aB")), unary("trim", s("  a b "))))
    // 11 takes "th" rather than "st", while 22 takes "nd".
    assertEquals(Seq("1st", "2nd", "3rd", "11th", "22nd"), Seq(1, 2, 3, 11, 22).map(i => unary("ordinalize", n(i))))
    assertEquals(true, BinaryOpNode("endsWith", s("abc"), s("bc")).execute.evaluate(ctx))
    // find gives the start of each match, and matches don't overlap: "aa" in "aaaa" is found at 0
    // and 2, not at 1.
    assertEquals(Seq(0, 2), numbers(BinaryOpNode("find", s("aaaa"), s("aa")).execute))
    // With a regex, each match gives its own start and its group's start: "a(b)" in "abab" gives
    // (0, 1) and (2, 3).
    assertEquals(Seq(Seq(0, 1), Seq(2, 3)), numbers(BinaryOpNode("find", s("abab"), Leaf(RegexValue(new Regex("a(b)")))).execute))
    // joinBy writes the number item as its string, "1".
    assertEquals("a-1-b", BinaryOpNode("joinBy", Leaf(ArrayValue(Seq(StringValue("a"), NumberValue(Number(1)), StringValue("b")))), s("-")).execute.evaluate(ctx))
  }

  @Test
  def operandsAreCoercedToTheFirstOverloadTheyFitAndListenersAreTold(): Unit = {
    val listener = new RecordingListener
    val listened = new EvaluationContext(NotificationManager(Seq(listener)))
    // The string pattern is coerced to a regex, which the listener's coerced event confirms.
    assertEquals(true, BinaryOpNode("matches", s("abc"), s("a.c")).execute(listened).evaluate(listened))
    assertEquals(false, BinaryOpNode("matches", s("ac"), s("a.c")).execute(listened).evaluate(listened))
    assertTrue(listener.events.toString, listener.events.contains(s"coerced matches $StringType,$RegexType"))
    assertTrue(listener.events.contains("run matches"))
    // The number 12 is coerced to the string "12" before upper runs.
    assertEquals("12", unary("upper", n(12)))
  }

  @Test
  def unknownNamesAndUnfitOperandsFail(): Unit = {
    try {
      // An unknown name fails as soon as the node is built, before it is executed.
      UnaryOpNode("reverse", s("a"))
      fail()
    } catch {
      case e: OperatorNotFoundException => assertEquals("Operation reverse was not found.", e.getMessage)
    }
    val obj = Leaf(ObjectValue(Seq(KeyValuePairValue(KeyValuePair(KeyValue("a"), StringValue("b"))))))
    try {
      // The failure here comes only on execute. The exception holds the actual operand types, and
      // its message lists each required overload.
      BinaryOpNode("find", obj, s("b")).execute
      fail()
    } catch {
      case e: UnexpectedOperationTypesException =>
        assertEquals(Seq(":object", ":string"), e.actual.map(_.name))
        assertTrue(e.getMessage, e.getMessage.contains("required :string, :regex or\n  required :string, :string"))
    }
  }
}
