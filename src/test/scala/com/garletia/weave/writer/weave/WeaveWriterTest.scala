package com.garletia.weave.writer.weave

import java.io.ByteArrayOutputStream

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.{KeyValuePair, NameValuePair, Namespace, QualifiedName}
import com.garletia.weave.model.values._
import com.garletia.weave.reader.SourceProvider
import com.garletia.weave.reader.weave.WeaveReader
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class WeaveWriterTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def pair(k: KeyValue, v: Value[_]) = KeyValuePairValue(KeyValuePair(k, v))

  private def write(value: Value[_]): String = {
    val os = new ByteArrayOutputStream()
    WeaveWriter(os).writeValue(value)
    os.toString("UTF-8")
  }

  private def assertWritesAndReadsBack(text: String, value: Value[_]): Unit = {
    assertEquals(text, write(value))
    assertTrue(text, value.equals(WeaveReader(SourceProvider(text)).root("payload")))
  }

  @Test
  def writesLiteralRules(): Unit = {
    // Only what handleScapeChars undoes is escaped; other chars stay as they are.
    assertWritesAndReadsBack("\"q\\\"b\\\\s/\\n\\t\\r\\b\\f é\u0001\"", StringValue("q\"b\\s/\n\t\r\b\f é\u0001"))
    // Keys that are not names are quoted.
    val keys = Seq("a", "_b1", "é", "b c", "", "1x", "a-b")
    assertWritesAndReadsBack("{a: 0, _b1: 1, é: 2, \"b c\": 3, \"\": 4, \"1x\": 5, \"a-b\": 6}",
      ObjectValue(keys.zipWithIndex.map { case (k, i) => pair(KeyValue(k), NumberValue(Number(i))) }))
    assertWritesAndReadsBack("[-2, 0.25, 1.5E+3, 123456789012345678901234567890, true, null]",
      ArrayValue(Seq(NumberValue(Number(-2)), NumberValue(Number(0.25)), NumberValue(Number("1.5e3")),
        NumberValue(Number(BigInt("123456789012345678901234567890"))), BooleanValue(true), NullValue)))
    // A key's namespace and attributes are left out.
    val attributes = Some(AttributesValue(Seq(NameValuePairValue(NameValuePair(NameValue(QualifiedName("id", None)), StringValue("1"))))))
    assertEquals("{a: []}", write(ObjectValue(Seq(pair(KeyValue(QualifiedName("a", Some(Namespace("x", "urn:x"))), attributes), ArrayValue(Nil))))))
  }

  @Test
  def otherTypesFail(): Unit = {
    try {
      write(ArrayValue(Seq(RangeValue(1 to 3))))
      fail("range was written")
    } catch {
      case e: ExecutionException => assertTrue(e.getMessage, e.getMessage.startsWith("Cannot write a value of type"))
    }
  }
}
