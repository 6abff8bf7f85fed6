/*
 * Checks that the module registry finds the XML module by case-insensitive name and by content
 * type, and that it reports its reader and writer option defaults. It then reads one document and
 * writes it to a stream, a file and an in-memory buffer, reading each output back. The nested read
 * helper sets nullValueOn to empty before taking the root, so the xsi:nil element and the empty
 * element the writer produces both come back as null. Each round trip must match the original both
 * by value equality and by XmlDump text.
 */
package com.garletia.weave.module

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, File, FileInputStream, InputStream}
import java.nio.charset.StandardCharsets.UTF_8

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.values.Value
import com.garletia.weave.reader.{DefaultAutoPersistedOutputStream, SourceProvider}
import com.garletia.weave.reader.xml.{XmlDump, XmlReader}
import org.junit.Assert._
import org.junit.Test

class XmlModuleTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private val doc =
    """<root xmlns="urn:d" xmlns:p="urn:p" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" id="1" p:kind="k">
      |  <item>a &amp; b</item>
      |  <item>ü</item>
      |  <p:mixed>some text<child>c</child></p:mixed>
      |  <code><![CDATA[<b>&</b>]]></code>
      |  <nothing xsi:nil="true"/>
      |</root>""".stripMargin

  @Test
  def findsTheXmlModuleByNameOrContentType(): Unit = {
    // "xML" finds the module that "xml" finds below, so name lookup ignores case.
    val module = ModuleManager.byName("xML")
    assertTrue(module.isInstanceOf[XmlModule])
    // Content type lookup gives an Option and yields None for an unknown type, while an unknown
    // name throws InvalidModuleException listing the valid modules.
    assertSame(module, ModuleManager.byContentType("text/xml").get)
    assertEquals(None, ModuleManager.byContentType("text/unknown"))
    try {
      ModuleManager.byName("yaml")
      fail("found a module named yaml")
    } catch {
      case e: InvalidModuleException => assertTrue(e.getMessage, e.getMessage.startsWith("Invalid module `yaml`. Valid modules are: ") && e.getMessage.contains("`Xml`"))
    }
    // mapValues keeps only each option's default, so these maps compare defaults and not the
    // option objects.
    assertEquals(Map(XmlReader.NULL_VALUE_ON -> None, XmlReader.OPTIMIZE_FOR -> XmlReader.SPEED_OPTION), module.readerOptions().mapValues(_.defaultValue))
    assertEquals(Map("indent" -> true, Module.ENCODING_OPTION -> "UTF-8"), module.writerOptions().mapValues(_.defaultValue))
  }

  @Test
  def readsAndWritesXmlThroughTheModule(): Unit = {
    val module = ModuleManager.byName("xml")
    // null is written as an empty element, which reads back as null with nullValueOn empty
    def read(source: SourceProvider): Value[_] = {
      val reader = module.reader(source)
      reader.settings.set(XmlReader.NULL_VALUE_ON, XmlReader.EMPTY_OPTION)
      reader.root("payload")
    }
    val value = read(SourceProvider(doc))
    // Writes the shared value to the target and closes the writer so its output is complete. It
    // then re-reads through whatever stream readBack builds from writer.result().
    def written(target: Option[Any], readBack: Any => InputStream): Value[_] = {
      val writer = module.writer(target)
      writer.writeValue(value)
      writer.close()
      read(SourceProvider(readBack(writer.result()), UTF_8))
    }
    val file = File.createTempFile("written", ".xml")
    file.deleteOnExit()
    val stream = new ByteArrayOutputStream()
    // Three targets: a byte stream, a file, and None, whose result is a
    // DefaultAutoPersistedOutputStream re-read via toInputStream.
    for (again <- Seq(written(Some(stream), _ => new ByteArrayInputStream(stream.toByteArray)), written(Some(file), _ => new FileInputStream(file)),
      written(None, _.asInstanceOf[DefaultAutoPersistedOutputStream].toInputStream))) {
      assertTrue(value.equals(again))
      assertEquals(XmlDump(value), XmlDump(again))
    }
    // XmlDump keys names as {namespace}:local, so unprefixed children take the default namespace
    // urn:d, and CDATA content is kept as CDATA.
    assertTrue(XmlDump(value).contains("""{urn:d}:code: <![CDATA[<b>&</b>]]>, {urn:d}:nothing: null}"""))
    try {
      // A String target is rejected with InvalidTargetException when the writer is created, before
      // anything is written.
      module.writer(Some("out.xml"))
      fail("wrote to a string")
    } catch {
      case _: InvalidTargetException =>
    }
  }
}
