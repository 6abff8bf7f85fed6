/*
 * Checks that the JSON module reads a document holding a very large decimal, surrogate-pair
 * escapes and a repeated key. It writes that value to a stream, a file and memory, and each output
 * must read back equal. A syntax error must carry a line and column. read closes the reader in a
 * finally block, so each source is released even when root throws.
 */
package com.garletia.weave.reader.json

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, File, InputStream}
import java.nio.charset.StandardCharsets.UTF_8

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.values.{KeyValue, Value}
import com.garletia.weave.module.{JsonModule, ModuleManager}
import com.garletia.weave.reader.{DefaultAutoPersistedOutputStream, SourceProvider}
import com.garletia.weave.writer.Writer
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class JsonModuleTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * id is too long for a Long or a Double, and "tag" appears twice so duplicate keys can be
   * checked.
   */
  private val document = "{\"order\": {\"id\": 12345678901234567890.5, \"items\": [{\"sku\": \"a\\u00e9\\ud83d\\ude00\"}, [1, -2.5e3], true, null]},\n" +
    " \"tag\": \"x\", \"tag\": \"y\"}"

  @Test
  def jsonModuleReadsWritesAndReadsBack(): Unit = {
    val module = ModuleManager.byName("json")
    assertTrue(module.isInstanceOf[JsonModule])
    assertSame(module, ModuleManager.byContentType("application/json").get)
    assertEquals(Set("indent", "encoding"), module.writerOptions().keySet)

    def read(source: SourceProvider): Value[_] = {
      val reader = module.reader(source)
      try reader.root("payload") finally reader.close()
    }
    val value = read(SourceProvider(document))
    // The order object's values taken by position: index 0 is id and index 1 is items.
    val order = value.evaluate[ObjectSeq].valueOf(KeyValue("order")).get.evaluate[ObjectSeq].toIndexedSeq.map(_.evaluate.value)
    assertEquals(Number(BigDecimal("12345678901234567890.5")), order(0).evaluate[Number])
    val items = order(1).evaluate[ArraySeq].toIndexedSeq
    assertEquals("a\u00e9\ud83d\ude00", items(0).evaluate[ObjectSeq].valueOf(KeyValue("sku")).get.evaluate)
    // allValuesOf gives both values of the repeated key in document order, so duplicates are kept
    // rather than merged.
    assertEquals(Seq("x", "y"), value.evaluate[ObjectSeq].allValuesOf(KeyValue("tag")).get.map(_.evaluate[String]).toSeq)

    def write(target: Option[Any]): Writer = {
      val writer = module.writer(target)
      writer.writeValue(value)
      writer
    }
    val stream = new ByteArrayOutputStream()
    // For a stream target, result() is the very stream that was passed in.
    assertSame(stream, write(Some(stream)).result())
    val file = File.createTempFile("weave", ".json")
    file.deleteOnExit()
    // The file writer is closed before the file is read, so its content is complete.
    write(Some(file)).close()
    val noTarget = write(None).result().asInstanceOf[DefaultAutoPersistedOutputStream].toInputStream

    // The sources are built in the order buffer, memory, file, and each must read back equal to
    // the original value.
    Seq[InputStream](new ByteArrayInputStream(stream.toByteArray), noTarget).map(SourceProvider(_, UTF_8))
      .:+(SourceProvider(file, UTF_8))
      .foreach(source => assertTrue(value.equals(read(source))))

    try {
      read(SourceProvider("""{"a": [1, 2}"""))
      fail()
    } catch {
      case e: ExecutionException =>
        // Column 12 is the '}' found where ',' or ']' was expected; the location begins with the
        // root name passed to root.
        assertEquals("payload, line 1, column 12", e.location.locationString)
    }
  }
}
