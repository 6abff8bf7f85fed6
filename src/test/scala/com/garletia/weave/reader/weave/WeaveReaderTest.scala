/*
 * Checks that the weave module reads literal syntax: bare and quoted keys, repeated keys, escapes,
 * numbers, true, false and null. It writes the value back in the same compact text to a stream, a
 * file and memory. Malformed text must fail with a message and a WeaveLocation at the point where
 * reading stopped. Both read and module.reader take the root as "payload".
 */
package com.garletia.weave.reader.weave

import java.io.{ByteArrayOutputStream, File}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.WeaveLocation
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values._
import com.garletia.weave.module.{ModuleManager, WeaveModule}
import com.garletia.weave.reader.SourceProvider
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class WeaveReaderTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def obj(pairs: (String, Value[_])*) = ObjectValue(pairs.map { case (k, v) => KeyValuePairValue(KeyValuePair(KeyValue(k), v)) })

  private def arr(values: Value[_]*) = ArrayValue(values)

  /**
   * Parses from text so expected numbers compare by decimal value, making "1500" equal to 1.5E+3.
   */
  private def num(n: String) = NumberValue(Number(n))

  private def read(text: String): Value[_] = WeaveReader(SourceProvider(text)).root("payload")

  /**
   * The failure message shows the type that was read.
   */
  private def assertValue(expected: Value[_], actual: Value[_]): Unit =
    assertTrue(s"${actual.valueType} read", expected.equals(actual))

  @Test
  def weaveModuleReadsWritesAndReadsBack(): Unit = {
    val module = ModuleManager.byName("weave")
    assertTrue(module.isInstanceOf[WeaveModule])
    assertSame(module, ModuleManager.byContentType("application/dw").get)

    // The text is already in the writer's form, with keys bare unless they need quotes, ", "
    // between members and escaped strings, so the output can be compared to it exactly.
    val text = "[{a: 1, a: 2, \"b c\": {d: [true, false, null]}}, {a: \"x\\\"y\\\\z\\né\"}]"
    val value = module.reader(SourceProvider(text)).root("payload")
    val expected = arr(
      obj("a" -> num("1"), "a" -> num("2"), "b c" -> obj("d" -> arr(BooleanValue(true), BooleanValue(false), NullValue))),
      obj("a" -> StringValue("x\"y\\z\né")))
    assertValue(expected, value)

    val stream = new ByteArrayOutputStream()
    module.writer(Some(stream)).writeValue(value)
    val file = File.createTempFile("weave", ".dw")
    file.deleteOnExit()
    val fileWriter = module.writer(Some(file))
    fileWriter.writeValue(value)
    fileWriter.close()
    val memoryWriter = module.writer(None)
    memoryWriter.writeValue(value)
    // Here the memory writer's result is a plain ByteArrayOutputStream, decoded as UTF-8.
    val written = memoryWriter.result().asInstanceOf[ByteArrayOutputStream].toString("UTF-8")

    assertEquals(text, written)
    assertEquals(text, stream.toString("UTF-8"))
    assertEquals(text, new String(Files.readAllBytes(file.toPath), StandardCharsets.UTF_8))
    assertValue(value, module.reader(SourceProvider(file, StandardCharsets.UTF_8)).root("payload"))
    // equals is false here; the text differs in the second a and lacks the second object.
    assertFalse(value.equals(read("[{a: 1, a: 3}]")))

    try {
      // A trailing comma is rejected, and column 7 is the '}' that follows it.
      module.reader(SourceProvider("{a: 1,}")).root("payload")
      fail("malformed literal was read")
    } catch {
      case e: ExecutionException => assertTrue(e.getMessage, e.getMessage.contains("line 1, column 7"))
    }
  }

  @Test
  def readsLiteralRules(): Unit = {
    assertValue(obj(), read(" {\n} "))
    assertValue(arr(), read("[ ]"))
    assertValue(arr(num("-12"), num("0.5"), num("1500"), num("2.5e-3")), read("[-12, 0.5, 1.5E+3, 2.5e-3]"))
    // An exponent is read into the plain number 1500.
    assertEquals(Number("1500"), read("1.5e3").evaluate)
    // Quoted keys take escapes; bare keys may be words such as null.
    assertValue(obj("a\"b" -> NullValue, "null" -> BooleanValue(false), "_x1" -> obj()), read("{\"a\\\"b\": null, null: false, _x1: {}}"))
    // The escapes of StringValueUtils are undone; an unknown one keeps its backslash.
    assertEquals("\"\\/\b\f\n\r\t\\q é", read("\"\\\"\\\\\\/\\b\\f\\n\\r\\t\\q é\"").evaluate)
    // A raw newline inside a quoted string is accepted and kept.
    assertEquals("line\nbreak", read("\"line\nbreak\"").evaluate)
  }

  @Test
  def malformedLiteralsFailWhereTheyStop(): Unit = {
    // Returns the exception; if reading succeeds, the AssertionError escapes, because only
    // ExecutionException is caught.
    def failure(text: String): ExecutionException =
      try {
        read(text)
        throw new AssertionError(s"read $text")
      } catch {
        case e: ExecutionException => e
      }

    // Messages give the 1-based line and column, then the expectation and what was found. Reading
    // "{a: 1" ends after five characters, so the error is at column 6, and a single quote does not
    // start a string.
    Seq(
      "" -> "line 1, column 1: expected a value but found the end of the input",
      "{a 1}" -> "line 1, column 4: expected ':' but found '1'",
      "[1 2]" -> "line 1, column 4: expected ',' or ']' but found '2'",
      "{a: 1" -> "line 1, column 6: expected ',' or '}' but found the end of the input",
      "{1: 2}" -> "line 1, column 2: expected a key but found '1'",
      "[1,\n  nul]" -> "line 2, column 3: expected a value but found 'n'",
      "\"abc" -> "line 1, column 5: expected '\"' but found the end of the input",
      "'a'" -> "line 1, column 1: expected a value but found '''",
      "-x" -> "line 1, column 1: expected a number but found '-'",
      "1 2" -> "line 1, column 3: expected the end of the input but found '2'"
    ).foreach { case (text, message) => assertEquals(s"Invalid weave literal at $message", failure(text).getMessage) }

    val position = failure("[1,\n  nul]").location.asInstanceOf[WeaveLocation].startPosition
    assertEquals((6, 2, 3, 'n'), (position.index, position.line, position.column, position.charAt))
  }
}
