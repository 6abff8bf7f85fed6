/*
 * Tests the XML reader in its default mode and in the mode set by `OPTIMIZE_FOR` ->
 * `MEMORY_OPTION`, requiring both to produce the same values. Results are compared through
 * `XmlDump`, because `equals` alone ignores namespaces and attributes. Other tests cover filtering
 * keys on a memory-mode object, the null-value settings, malformed input, CDATA text the parser
 * reports in pieces, and `LongBuffer` reuse after `clear`.
 */
package com.garletia.weave.reader.xml

import java.io.{ByteArrayInputStream, File}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.{Namespace, ObjectSeq, QualifiedName}
import com.garletia.weave.model.values.{NameValue, Value}
import com.garletia.weave.reader.{Reader, SourceProvider}
import javax.xml.stream.XMLStreamException
import org.junit.Assert._
import org.junit.Test

class XmlReaderTest {

  /**
   * Needed implicitly by every `evaluate` call and by `XmlDump`.
   */
  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * `aaat` sits between the two `item` siblings, so a key filter for `item` must still skip it.
   */
  private val doc =
    """<?xml version="1.0" encoding="UTF-8"?>
      |<root xmlns="urn:d" xmlns:p="urn:p" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" id="1" p:kind="k">
      |  <item>a</item>
      |  <aaat>same length and hash as item</aaat>
      |  <item>b</item>
      |  <p:mixed>some text<child>c</child></p:mixed>
      |  <code><![CDATA[<b>&</b>]]></code>
      |  <nothing xsi:nil="true"/>
      |  <empty></empty>
      |  <blank>  </blank>
      |</root>""".stripMargin

  /**
   * Each setting is applied to the reader before `root` is asked for the `payload` value.
   */
  private def read(reader: Reader, settings: (String, String)*): Value[_] = {
    settings.foreach { case (name, value) => reader.settings.set(name, value) }
    reader.root("payload")
  }

  /**
   * The memory option is appended after the caller's settings, so a test passes only the settings
   * under study.
   */
  private def memory(reader: Reader, settings: (String, String)*): Value[_] =
    read(reader, settings :+ (XmlReader.OPTIMIZE_FOR -> XmlReader.MEMORY_OPTION): _*)

  /**
   * Builds a fresh reader for each mode and compares the two dumps, with the input XML as the
   * failure message. It returns the default-mode dump so that callers can check its content.
   */
  private def assertSameInBothModes(xml: String, settings: (String, String)*): String = {
    val tree = XmlDump(read(XmlReader(xml), settings: _*))
    assertEquals(xml, tree, XmlDump(memory(XmlReader(xml), settings: _*)))
    tree
  }

  @Test
  def treeAndIndexedModesGiveEqualValues(): Unit = {
    // The tree value is read from a temporary file and the memory value from a byte stream with an
    // explicit charset, so the test also covers two input kinds.
    val file = File.createTempFile("doc", ".xml")
    file.deleteOnExit()
    Files.write(file.toPath, doc.getBytes(UTF_8))
    val tree = read(XmlReader(file))
    val indexed = memory(XmlReader(new ByteArrayInputStream(doc.getBytes(UTF_8)), "UTF-8"))
    // `equals` checks only key names and values. The dump below also checks namespaces and
    // attributes. `xmlns` declarations do not appear as attributes, mixed content gets a `#text`
    // key, `xsi:nil` gives null, and whitespace-only text is kept.
    assertTrue(tree.equals(indexed))
    assertEquals("""{{urn:d}:root @(id="1" p{urn:p}:kind="k"): {{urn:d}:item: "a", {urn:d}:aaat: "same length and hash as item", """ +
      """{urn:d}:item: "b", p{urn:p}:mixed: {#text: "some text", {urn:d}:child: "c"}, {urn:d}:code: <![CDATA[<b>&</b>]]>, """ +
      """{urn:d}:nothing: null, {urn:d}:empty: "", {urn:d}:blank: "  "}}""", XmlDump(tree))
    assertEquals(XmlDump(tree), XmlDump(indexed))
  }

  @Test
  def keyFilterOnAnIndexedObject(): Unit = {
    // Takes the value of the first pair of the payload, that is, the children of `root`.
    val root = memory(XmlReader(SourceProvider(doc))).evaluate[ObjectSeq].next().evaluate.value
    def filtered(name: String, ns: Option[Namespace]) =
      root.evaluate[ObjectSeq].filter(NameValue(QualifiedName(name, ns))).map(_.evaluate.value.evaluate).toList
    // A name with no namespace matches `item` in the default namespace `urn:d`. Giving `urn:d`
    // matches too, but the `p` namespace matches nothing.
    assertEquals(List("a", "b"), filtered("item", None))
    assertEquals(List("a", "b"), filtered("item", Some(Namespace("", "urn:d"))))
    assertEquals(Nil, filtered("item", Some(Namespace("p", "urn:p"))))
    // `valueOf` returns an `Option` of the first matching value. A namespace-free name still finds
    // `p:mixed`.
    val mixed = root.evaluate[ObjectSeq].valueOf(NameValue(QualifiedName("mixed", None))).get
    assertEquals("c", mixed.evaluate[ObjectSeq].valueOf(NameValue(QualifiedName("child", None))).get.evaluate)
  }

  @Test
  def nullValueOnAndMalformedInput(): Unit = {
    // `EMPTY_OPTION` makes only `<empty></empty>` null. `BLANK_OPTION` on the next line also nulls
    // the whitespace-only `blank`.
    assertTrue(assertSameInBothModes(doc, XmlReader.NULL_VALUE_ON -> XmlReader.EMPTY_OPTION).contains("""empty: null, {urn:d}:blank: "  "}"""))
    assertTrue(assertSameInBothModes(doc, XmlReader.NULL_VALUE_ON -> XmlReader.BLANK_OPTION).contains("empty: null, {urn:d}:blank: null}"))
    // Both modes must throw `XMLStreamException` on the mismatched end tag rather than return a
    // value.
    for (readOf <- Seq[String => Value[_]](xml => read(XmlReader(xml)), xml => memory(XmlReader(xml)))) {
      try {
        readOf("<a><b></a>")
        fail("malformed input was read")
      } catch {
        case _: XMLStreamException =>
      }
    }
  }

  /**
   * The JUnit timeout fails the test if both modes together take longer than 20 seconds.
   */
  @Test(timeout = 20000)
  def indexedModeReadsWhatTheTreeModeReads(): Unit = {
    // default namespace names, entities, root-only documents, non-ASCII text, siblings with xsi:nil
    assertEquals("""{{urn:d}:r: {{urn:d}:abc: "x"}}""", assertSameInBothModes("""<r xmlns="urn:d"><abc>x</abc></r>"""))
    // Entity and character references are decoded in both attributes and text: `&#65;&#x42;`
    // becomes "AB".
    assertEquals("""{r: {e @(a="x & y" b="<AB"): "t&u<"}}""", assertSameInBothModes("""<r><e a="x &amp; y" b='&lt;&#65;&#x42;'>t&amp;u&lt;</e></r>"""))
    assertEquals("""{r @(a="1"): "only"}""", assertSameInBothModes("""<r a="1">only</r>"""))
    // Per XML rules, a newline or tab in an attribute becomes a space, and CRLF or a lone CR in
    // text becomes LF.
    assertEquals("{r: {e @(a=\"x y z\"): \"1\n2\n3\"}}", assertSameInBothModes("<r><e a='x\ny\tz'>1\r\n2\r3</e></r>"))
    assertEquals("""{r: null}""", assertSameInBothModes("""<r xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:nil="true"/>"""))
    assertEquals("""{r: {é @(ü="ñ"): "ñandú € 😀", b @(c="d"): "x"}}""", assertSameInBothModes("""<r><é ü="ñ">ñandú € 😀</é><b c="d">x</b></r>"""))
    // A nil element keeps its attributes and reads as null even when it has content such as `z`.
    assertEquals("""{r: {a: "", n @(k="v"): null, b: "t", n: null}}""", assertSameInBothModes(
      """<r xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"><a/><n xsi:nil="true" k="v"/><b>t</b><n xsi:nil="true">z</n></r>"""))
    // more than 31 namespaces: the index takes 6 bits
    val namespaces = (0 until 40).map(i => s"""<p$i:e xmlns:p$i="urn:$i">$i</p$i:e>""").mkString("<r>", "", "</r>")
    // Forty distinct prefixes, so the last one, `p39`, must keep its own URI.
    assertTrue(assertSameInBothModes(namespaces).contains("""p39{urn:39}:e: "39""""))
  }

  @Test
  def cdataSectionsReadWholeInMemoryMode(): Unit = {
    // the parser reports a long section, or one across its input buffer, in pieces
    val digits = "0123456789" * 20
    // 200 digits in one section must come back as a single CDATA value.
    assertEquals(s"{r: {c: <![CDATA[$digits]]>}}", assertSameInBothModes(s"<r><c><![CDATA[$digits]]></c></r>"))
    // The 88-character attribute moves the section further into the input. The sibling `d` must
    // still follow the whole section.
    assertTrue(assertSameInBothModes("<r a=\"" + "x" * 88 + "\"><c><![CDATA[abcdefghijklmnopqr]]></c><d>z</d></r>")
      .endsWith("{c: <![CDATA[abcdefghijklmnopqr]]>, d: \"z\"}}"))
  }

  @Test
  def tokenBufferRefillsEveryKeptPageAfterClear(): Unit = {
    // After `clear`, the buffer must hold only the 13 values added since, in order, with none of
    // the first nine left over.
    val buffer = new LongBuffer(2)
    buffer ++= (1L to 9L).toArray
    buffer.clear()
    buffer ++= (10L to 22L).toArray
    assertEquals((10L to 22L).toList, buffer.toLongArray.toList)
  }
}
