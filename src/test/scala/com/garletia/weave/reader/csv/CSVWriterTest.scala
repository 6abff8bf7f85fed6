/*
 * Checks the CSV writer's quoting, its header row and its custom quote, escape, separator and
 * encoding settings. It also checks that the writer rejects anything but an array of objects with
 * simple field values. write runs a CSVWriter over a byte buffer and decodes it with the charset
 * passed in, which has to match settings.encoding for é to come back intact.
 */
package com.garletia.weave.reader.csv

import java.io.ByteArrayOutputStream

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.reader.csv.parser.CSVWriterSettings
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class CSVWriterTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Takes any Value so numbers, booleans, null and nested objects can reach the writer.
   */
  private def obj(pairs: (String, Value[_])*) = ObjectValue(pairs.map { case (k, v) => KeyValuePairValue(KeyValuePair(KeyValue(k), v)) })

  private def write(value: Value[_], settings: CSVWriterSettings = new CSVWriterSettings, charset: String = "UTF-8"): String = {
    val os = new ByteArrayOutputStream()
    new CSVWriter(os, settings).writeValue(value)
    os.toString(charset)
  }

  @Test
  def quotesFieldsThatNeedIt(): Unit = {
    val rows = ArrayValue(Seq(
      obj("a,b" -> StringValue("x"), "n" -> NumberValue(Number("1.5")), "t" -> BooleanValue(true), "z" -> NullValue),
      obj("a" -> StringValue("q\"\\"), "b" -> StringValue("l\\\r"), "c" -> StringValue(" s;é "), "d" -> StringValue(""))))
    // The single header line comes from the first object's keys only. The number is written as
    // 1.5, true as true, and null as an empty field. In the second row the quote is doubled inside
    // a quoted field, the carriage return forces quoting, and " s;é " stays bare because ';' is
    // not the separator.
    assertEquals("\"a,b\",n,t,z\nx,1.5,true,\n\"q\"\"\\\",\"l\\\r\", s;é ,\n", write(rows))
    // A lone empty field is quoted, as a blank line holds no record.
    assertEquals("a\n\"\"\n", write(ArrayValue(Seq(obj("a" -> StringValue(""))))))
    // An empty array writes nothing, not even a header.
    assertEquals("", write(ArrayValue(Nil)))

    val settings = new CSVWriterSettings
    settings.separator = ';'
    settings.quote = '\''
    settings.escape = '\\'
    settings.header = false
    settings.encoding = "ISO-8859-1"
    // With quote ' and escape \, the backslash in the quoted field 'l\\\r' is escaped, q"\ stays
    // bare, and ';' now forces quoting of ' s;é '. With header false there is no header line, and
    // ISO-8859-1 writes é as one byte.
    assertEquals("q\"\\;'l\\\\\r';' s;é ';\n", write(ArrayValue(Seq(rows.evaluate(ctx)(1))), settings, "ISO-8859-1"))
  }

  @Test
  def writesOnlyArraysOfObjectsOfSimpleValues(): Unit = {
    // A bare object and an array of strings both fail the shape check with an ExecutionException
    // mentioning "only an".
    for (value <- Seq(obj("a" -> StringValue("x")), ArrayValue(Seq(StringValue("x"))))) {
      try {
        write(value)
        fail(s"wrote ${value.valueType}")
      } catch {
        case e: ExecutionException => assertTrue(e.getMessage, e.getMessage.contains("only an"))
      }
    }
    try {
      // A nested object as a field value gets past the shape check and fails on coercion instead.
      write(ArrayValue(Seq(obj("a" -> obj()))))
      fail("wrote an object field")
    } catch {
      case _: UnsupportedTypeCoercionException =>
    }
  }
}
