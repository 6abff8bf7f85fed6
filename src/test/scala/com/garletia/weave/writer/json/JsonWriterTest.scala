package com.garletia.weave.writer.json

import java.io.ByteArrayOutputStream

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values._
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp.{LocalDate, ZoneOffset, ZonedDateTime}
import spire.math.Number

class JsonWriterTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def obj(pairs: (String, Value[_])*): ObjectValue =
    ObjectValue(pairs.map { case (k, v) => KeyValuePairValue(KeyValuePair(KeyValue(k), v)) })

  private def write(value: Value[_], options: (String, Any)*): Array[Byte] = {
    val out = new ByteArrayOutputStream()
    val writer = JsonWriter(out)
    options.foreach { case (name, v) => writer.settings.set(name, v) }
    writer.writeValue(value)
    writer.close()
    out.toByteArray
  }

  private def text(value: Value[_], options: (String, Any)*): String = new String(write(value, options: _*), "UTF-8")

  @Test
  def writesNestedValuesIndentedOrCompact(): Unit = {
    val value = obj("a" -> ArrayValue(Seq(NumberValue(Number(1)), obj("b" -> NullValue))), "e" -> obj(), "f" -> ArrayValue(Nil),
      "t" -> BooleanValue(true), "t" -> BooleanValue(false))
    assertEquals("{\"a\":[1,{\"b\":null}],\"e\":{},\"f\":[],\"t\":true,\"t\":false}", text(value, "indent" -> false))
    assertEquals(
      """{
        |  "a": [
        |    1,
        |    {
        |      "b": null
        |    }
        |  ],
        |  "e": {},
        |  "f": [],
        |  "t": true,
        |  "t": false
        |}""".stripMargin, text(value))
  }

  @Test
  def escapesStringsAndWritesOtherLeavesAsStrings(): Unit = {
    val value = ArrayValue(Seq(
      StringValue("q\"b\\n\nr\rt\t\b\f\u0001é/"),
      NumberValue(Number("12345678901234567890.5")),
      DateTimeValue(ZonedDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(1))),
      LocalDateValue(LocalDate.of(2020, 1, 2))))
    assertEquals("[\"q\\\"b\\\\n\\nr\\rt\\t\\b\\f\\u0001é/\",12345678901234567890.5,\"2020-01-02T03:04:05+01:00\",\"2020-01-02\"]",
      text(value, "indent" -> false))
  }

  @Test
  def encodingOptionSetsTheBytesAndEscapesWhatItCannotHold(): Unit = {
    val value = StringValue("é€\ud83d\ude00")
    assertArrayEquals("\"é€\ud83d\ude00\"".getBytes("UTF-8"), write(value))
    assertArrayEquals("\"\\u00e9\\u20ac\\ud83d\\ude00\"".getBytes("US-ASCII"), write(value, "encoding" -> "US-ASCII"))
    assertArrayEquals("\"é\\u20ac\\ud83d\\ude00\"".getBytes("ISO-8859-1"), write(value, "encoding" -> "ISO-8859-1"))
  }
}
