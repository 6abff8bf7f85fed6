/*
 * Checks the engine's comparison, type-test and conversion nodes by building operator nodes over
 * Leaf literals and running them in one shared context. The first test covers equality with and
 * without coercion, ordering, `is` against types and traits, and `as` with a selected null and a
 * schema format. The second shows that ordering coerces the right operand to the left operand's
 * type, and that values with no ordering fail.
 */
package com.garletia.weave.engine.ast

import com.garletia.weave.engine.{EvaluationContext, Leaf}
import com.garletia.weave.engine.ast.conversion.AsOperator
import com.garletia.weave.engine.ast.equality.{EqOperator, SimilarOperator}
import com.garletia.weave.engine.ast.relational.{LessOrEqualThanNode, LessThanNode}
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.traits.EmptyTrait
import com.garletia.weave.engine.ast.selectors.ObjectNameValueSelectorOperator
import com.garletia.weave.model.capabilities.UnknownLocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, QualifiedName}
import com.garletia.weave.model.types.{NullType, NumberType, StringType}
import com.garletia.weave.model.values._
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp.{LocalDate, ZoneOffset, ZonedDateTime}
import spire.math.Number

class ComparisonTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def s(v: String) = Leaf(StringValue(v))

  /**
   * Goes through the number's text, so both n(1) and n("1.0") are parsed from a string.
   */
  private def n(v: Any) = Leaf(NumberValue(Number(v.toString)))

  private def run(node: ValueNode[_]): Any = node.execute.evaluate(ctx)

  @Test
  def compareAndTestValues(): Unit = {
    // Numbers are equal by value: 1 equals 1.0.
    assertEquals(true, run(BinaryOpNode("==", n(1), n("1.0"), EqOperator)))
    // == does not coerce, so the string "1" is not the number 1; ~= on the next line does coerce,
    // and the same pair is similar.
    assertEquals(false, run(BinaryOpNode("==", s("1"), n(1), EqOperator)))
    assertEquals(true, run(BinaryOpNode("~=", s("1"), n(1), SimilarOperator)))
    assertEquals((true, false, true), (run(LessThanNode(n(1), n(2))), run(LessThanNode(n(2), n(2))), run(LessOrEqualThanNode(n(2), n(2)))))
    assertEquals(true, run(LessThanNode(s("abc"), s("abd"))))
    assertEquals(true, run(BinaryOpNode("is", n(1), Leaf(TypeValue(NumberType)))))
    assertEquals(false, run(BinaryOpNode("is", n(1), Leaf(TypeValue(StringType)))))
    assertEquals(true, run(BinaryOpNode("is", s(""), Leaf(TraitValue(EmptyTrait)))))
    val format = Some(SchemaValue(Schema(format = Some("#,##0.00"))))
    // Selecting key n from {n: null} gives the stored null, which `as Null` passes through as
    // null.
    val selectedNull = ObjectNameValueSelectorOperator.evaluate(ObjectValue(Seq(KeyValuePairValue(KeyValuePair(KeyValue("n"), NullValue)))),
      NameValue(QualifiedName("n", None)), UnknownLocationCapable)
    assertNull(run(BinaryOpNode("as", Leaf(selectedNull), Leaf(TypeValue(NullType)), AsOperator)))
    // The format "#,##0.00" in the type's schema shapes the string: 1234.5 gives "1,234.50".
    assertEquals("1,234.50", run(BinaryOpNode("as", n(1234.5), Leaf(TypeValue(StringType, Leaf(NullValue), format)), AsOperator)))
  }

  @Test
  def orderingCoercesTheRightSideToTheLeftType(): Unit = {
    // 10:00 at +02:00 is 08:00 UTC, an hour before late's 09:00 UTC, even though its local hour is
    // later.
    val early = ZonedDateTime.of(2020, 1, 1, 10, 0, 0, 0, ZoneOffset.ofHours(2))
    val late = ZonedDateTime.of(2020, 1, 1, 9, 0, 0, 0, ZoneOffset.UTC)
    assertEquals(true, run(LessThanNode(Leaf(DateTimeValue(early)), Leaf(DateTimeValue(late)))))
    assertEquals(true, run(LessOrEqualThanNode(Leaf(LocalDateValue(LocalDate.of(2020, 1, 2))), s("2020-01-02"))))
    // Here 9 < 10 holds as numbers. On the next line the number is coerced to a string, and "9"
    // sorts after "10", so the result is false.
    assertEquals(true, run(LessThanNode(n(9), s("10"))))
    assertEquals(false, run(LessThanNode(s("9"), n(10))))
    // The two date-times are different instants, so they are not equal.
    assertEquals(false, run(BinaryOpNode("==", Leaf(DateTimeValue(early)), Leaf(DateTimeValue(late)), EqOperator)))
    try {
      // Type values have no ordering, so this must throw ExecutionException.
      run(LessThanNode(Leaf(TypeValue(StringType)), Leaf(TypeValue(NumberType))))
      fail()
    } catch {
      case _: ExecutionException =>
    }
  }
}
