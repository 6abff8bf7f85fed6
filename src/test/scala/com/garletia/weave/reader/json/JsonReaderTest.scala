/*
 * Checks the JSON reader on escapes, number forms, literals and surrounding whitespace, on the
 * line and column it attaches to pairs and values, and on the exact message and location for each
 * kind of malformed input. read names the root "doc", which begins every location string.
 */
package com.garletia.weave.reader.json

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.types.NullType
import com.garletia.weave.model.values.Value
import com.garletia.weave.reader.SourceProvider
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class JsonReaderTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def read(json: String): Value[_] = JsonReader(SourceProvider(json)).root("doc")

  private def elements(json: String): IndexedSeq[Value[_]] = read(json).evaluate[ArraySeq].toIndexedSeq

  @Test
  def readsEscapesNumbersAndLiterals(): Unit = {
    assertEquals("\"\\/\b\f\n\r\tA\u00e9\ud83d\ude00 é", read("\"\\\"\\\\\\/\\b\\f\\n\\r\\t\\u0041\\u00E9\\ud83d\\ude00 é\"").evaluate[String])

    // Compared as BigDecimal so that any precision loss on the long values would show; -0 equals 0
    // and -12.5E-2 gives -0.125.
    val numbers = elements("[0, -0, 123456789012345678901234567890, 1234567890123456789012345678901234567890.5, -12.5E-2, 1e3, 1E+3]")
    val expected = Seq("0", "0", "123456789012345678901234567890", "1234567890123456789012345678901234567890.5", "-0.125", "1000", "1000")
    numbers.zip(expected).foreach { case (n, e) => assertEquals(BigDecimal(e), n.evaluate[Number].toBigDecimal) }

    // Space, CR, LF and tab around the array are all skipped.
    val literals = elements(" \r\n\t[true, false, null, \"\", {}, []] \n")
    assertEquals(Seq(true, false), literals.take(2).map(_.evaluate[Boolean]))
    assertEquals(NullType, literals(2).valueType)
    assertEquals("", literals(3).evaluate[String])
    assertTrue(literals(4).evaluate[ObjectSeq].isEmpty && literals(5).evaluate[ArraySeq].isEmpty)
  }

  @Test
  def valuesCarryTheJsonLocationOfTheirToken(): Unit = {
    val pairs = read("{\"é\": \"x\", \"b\": 1,\n  \"c\": [true]}").evaluate[ObjectSeq].toIndexedSeq
    val b = pairs(1)
    assertTrue(b.location().isInstanceOf[JsonLocation])
    // Columns count characters, not bytes: with "é" as one column, the "b" key's quote at index 11
    // is column 12 and its value 1 is column 17. A pair's location is that of its key.
    assertEquals("doc, line 1, column 12", b.location().locationString)
    assertEquals("doc, line 1, column 17", b.evaluate.value.location().locationString)
    // The first element of the array on the second line, true, sits at index 8 after two spaces,
    // so it is column 9.
    assertEquals("doc, line 2, column 9", pairs(2).evaluate.value.evaluate[ArraySeq].next().location().locationString)
  }

  @Test
  def malformedDocumentsFailWhereTheFaultIs(): Unit = {
    Seq(
      "" -> "Expected a value but found the end of the input at doc, line 1, column 1",
      "{\"a\" 1}" -> "Expected ':' but found a number at doc, line 1, column 6",
      "{\"a\":1,}" -> "Expected a string but found '}' at doc, line 1, column 8",
      "{1:2}" -> "Expected a string but found a number at doc, line 1, column 2",
      "[1 2]" -> "Expected ',' or ']' but found a number at doc, line 1, column 4",
      "[1,]" -> "Expected a value but found ']' at doc, line 1, column 4",
      "{\"a\":1" -> "Expected ',' or '}' but found the end of the input at doc, line 1, column 7",
      "{} x" -> "Unexpected character 'x' at doc, line 1, column 4",
      "{}{}" -> "Expected the end of the input but found '{' at doc, line 1, column 3",
      "01" -> "Expected the end of the input but found a number at doc, line 1, column 2",
      "\"ab" -> "Unclosed string at doc, line 1, column 1",
      "\"a\\x\"" -> "Invalid escape at doc, line 1, column 3",
      "\"\\u12G4\"" -> "Invalid \\u escape: four hex digits expected at doc, line 1, column 2",
      "\"a\tb\"" -> "Control character in string, it must be escaped at doc, line 1, column 3",
      "tru" -> "Expected 'true' but found the end of the input at doc, line 1, column 4",
      "nul1" -> "Expected 'null' but found '1' at doc, line 1, column 4",
      "-" -> "Expected a digit but found the end of the input at doc, line 1, column 2",
      "1.e5" -> "Expected a digit but found 'e' at doc, line 1, column 3",
      "1e+" -> "Expected a digit but found the end of the input at doc, line 1, column 4",
      "[\"é\", x]" -> "Unexpected character 'x' at doc, line 1, column 7",
      "[\n 1,\r\n x]" -> "Unexpected character 'x' at doc, line 3, column 2"
    ).foreach { case (json, message) =>
      try {
        read(json)
        fail(json)
      } catch {
        case e: ExecutionException =>
          assertEquals(json, message, e.getMessage)
          // Every failure carries a JsonLocation, not only a message.
          assertTrue(e.location.isInstanceOf[JsonLocation])
      }
    }
  }
}
