/*
 * Checks that the CSV module reads a file mixing \r\n and \n breaks, quoted separators, doubled
 * quotes and embedded newlines into an array of objects keyed by the header. Each record keeps its
 * raw text as its location, and the separator can be changed per reader. Writing to a stream, a
 * file or memory gives the same text with \n breaks, which reads back equal. The second test
 * covers records longer or shorter than the header, the no-header mode, blank lines, and input
 * holding only a header or nothing.
 */
package com.garletia.weave.reader.csv

import java.io.{ByteArrayOutputStream, File}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.{ArraySeq, KeyValuePair}
import com.garletia.weave.model.values._
import com.garletia.weave.module.{CSVModule, ModuleManager}
import com.garletia.weave.reader.{DefaultAutoPersistedOutputStream, SourceProvider}
import org.junit.Assert._
import org.junit.Test

import scala.io.Source

class CSVReaderTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Builds an object whose values are all strings, which is the only value kind these CSV records
   * hold.
   */
  private def obj(pairs: (String, String)*) = ObjectValue(pairs.map { case (k, v) => KeyValuePairValue(KeyValuePair(KeyValue(k), StringValue(v))) })

  /**
   * The failure message materializes the actual value so a mismatch shows what was read.
   */
  private def assertValue(expected: Value[_], actual: Value[_]): Unit = assertTrue(s"read ${actual.materialize}", expected.equals(actual))

  @Test
  def csvModuleReadsWritesAndReadsBack(): Unit = {
    val module = ModuleManager.byName("csv")
    assertTrue(module.isInstanceOf[CSVModule])
    assertSame(module, ModuleManager.byContentType("text/csv").get)

    val file = File.createTempFile("weave", ".csv")
    file.deleteOnExit()
    // The header ends with \r\n and the other records with \n; the second record's last field is
    // empty after its trailing comma.
    Files.write(file.toPath, "name,note,n\r\nZoé,\"a, b\",1\n\"Bo \"\"B\"\"\",\"two\nlines\",\n".getBytes(StandardCharsets.UTF_8))
    val value = module.reader(SourceProvider(file, StandardCharsets.UTF_8)).root("payload")
    assertValue(ArrayValue(Seq(obj("name" -> "Zoé", "note" -> "a, b", "n" -> "1"), obj("name" -> "Bo \"B\"", "note" -> "two\nlines", "n" -> ""))), value)
    // A record's locationString is its raw source text, quotes and doubled quotes included,
    // without the line break.
    val records = value.evaluate[ArraySeq].toIndexedSeq
    assertEquals("Zoé,\"a, b\",1", records(0).location().locationString)
    assertEquals("\"Bo \"\"B\"\"\",\"two\nlines\",", records(1).location().locationString)

    val semicolons = module.reader(SourceProvider("a;b\n1;\"x;y\""))
    // The separator must be converted from text by the reader option before set; the quoted "x;y"
    // stays one field.
    semicolons.settings.set("separator", module.readerOptions()("separator").toSettingValue(";"))
    assertValue(ArrayValue(Seq(obj("a" -> "1", "b" -> "x;y"))), semicolons.root("payload"))

    val stream = new ByteArrayOutputStream()
    // This writer is never closed; the assertion below still finds the full text in the stream.
    module.writer(Some(stream)).writeValue(value)
    val target = File.createTempFile("weave", ".csv")
    target.deleteOnExit()
    val fileWriter = module.writer(Some(target))
    fileWriter.writeValue(value)
    fileWriter.close()
    val memoryWriter = module.writer(None)
    memoryWriter.writeValue(value)
    val memory = Source.fromInputStream(memoryWriter.result().asInstanceOf[DefaultAutoPersistedOutputStream].toInputStream, "UTF-8").mkString

    // The written form: every break is \n, only fields holding the separator, a quote or a newline
    // are quoted, and the empty last field stays bare.
    val text = "name,note,n\nZoé,\"a, b\",1\n\"Bo \"\"B\"\"\",\"two\nlines\",\n"
    assertEquals(text, stream.toString("UTF-8"))
    assertEquals(text, new String(Files.readAllBytes(target.toPath), StandardCharsets.UTF_8))
    assertEquals(text, memory)
    assertValue(value, module.reader(SourceProvider(target, StandardCharsets.UTF_8)).root("payload"))
  }

  @Test
  def keysComeFromTheHeaderOrTheColumn(): Unit = {
    // A longer record keys its extra fields by column; a shorter one has fewer fields.
    assertValue(ArrayValue(Seq(obj("a" -> "1", "b" -> "2", "column_2" -> "3"), obj("a" -> ""))), CSVReader(SourceProvider("a,b\n1,2,3\n\n\n\"\"")).root("payload"))
    // With header off, the first line is data and every key is column_N by zero-based position.
    // The later blank lines produce no records, and a quoted empty field still makes a record.
    val noHeader = CSVReader(SourceProvider("a,b\n1"))
    noHeader.settings.header = false
    assertValue(ArrayValue(Seq(obj("column_0" -> "a", "column_1" -> "b"), obj("column_0" -> "1"))), noHeader.root("payload"))
    // A header with no data rows gives an empty array, as does empty input.
    assertValue(ArrayValue(Nil), CSVReader(SourceProvider("a,b\r\n")).root("payload"))
    assertValue(ArrayValue(Nil), CSVReader(SourceProvider("")).root("payload"))
  }
}
