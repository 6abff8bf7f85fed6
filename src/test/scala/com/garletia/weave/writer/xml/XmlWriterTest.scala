/*
 * Tests `XmlWriter` by building values with namespaced, attributed keys and comparing the exact
 * bytes written. `write` applies a settings callback before writing, and turns indenting off by
 * default. The tests cover elements, attributes, text, CDATA, namespace declarations, indenting,
 * the encoding setting, values that cannot form a single-rooted document, and a CDATA text
 * containing its own end marker surviving a write and a read.
 */
package com.garletia.weave.writer.xml

import java.io.ByteArrayOutputStream

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.{KeyValuePair, NameValuePair, Namespace, QualifiedName}
import com.garletia.weave.model.values._
import com.garletia.weave.reader.xml.{XmlDump, XmlReader}
import javax.xml.stream.XMLStreamException
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class XmlWriterTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * The `p` namespace shared by the root element and one of its attributes.
   */
  private val p = Some(Namespace("p", "urn:p"))

  private def obj(pairs: (KeyValue, Value[_])*): ObjectValue = ObjectValue(pairs.map { case (k, v) => KeyValuePairValue(KeyValuePair(k, v)) })

  /**
   * With no attributes the key gets `None`, so the writer sees no attribute set at all.
   */
  private def key(name: String, ns: Option[Namespace] = None, attributes: Seq[(QualifiedName, Value[_])] = Nil): KeyValue =
    KeyValue(QualifiedName(name, ns), if (attributes.isEmpty) None else Some(AttributesValue(attributes.map { case (n, v) => NameValuePairValue(NameValuePair(NameValue(n), v)) })))

  /**
   * The default callback turns indenting off. The indenting test passes a no-op callback to keep
   * the writer's default.
   */
  private def write(value: Value[_], configure: XmlWriterSettings => Unit = _.indent = false): Array[Byte] = {
    val out = new ByteArrayOutputStream()
    val writer = XmlWriter(out)
    configure(writer.settings)
    writer.writeValue(value)
    out.toByteArray
  }

  @Test
  def elementsAttributesTextAndNamespaces(): Unit = {
    // The null `gone` attribute is dropped. The array under `item` repeats the element, a null
    // becomes `<item/>`, and the nested array's Boolean becomes `<item>true</item>`. The text
    // field is written before `child` even though it comes after it. `leaf` declares `xmlns=""` to
    // leave `urn:d`.
    val value = obj(key("root", p, Seq(QualifiedName("id", None) -> NumberValue(Number(1)), QualifiedName("a", p) -> StringValue("x<\""),
      QualifiedName("gone", None) -> NullValue)) -> obj(
      key("item") -> ArrayValue(Seq(StringValue("a & b"), NullValue, ArrayValue(Seq(BooleanValue(true))))),
      key("mixed") -> obj(key("child", Some(Namespace("", "urn:d"))) -> obj(key("leaf") -> StringValue("y")), key(XmlWriter.TEXT_FIELD_NAME) -> StringValue("text")),
      key("code") -> new XmlCDataValue("<b>&</b>"),
      key("empty") -> obj()))
    assertEquals("""<?xml version='1.0' encoding='UTF-8'?><p:root xmlns:p="urn:p" id="1" p:a="x&lt;&quot;">""" +
      """<item>a &amp; b</item><item/><item>true</item><mixed>text<child xmlns="urn:d"><leaf xmlns="">y</leaf></child></mixed>""" +
      """<code><![CDATA[<b>&</b>]]></code><empty/></p:root>""", new String(write(value), "UTF-8"))
    // Indenting leaves an element with text of its own as it is.
    assertEquals("<?xml version='1.0' encoding='UTF-8'?>\n<root>\n  <a>\n    <b>1</b>\n  </a>\n  <m>t<c/></m>\n</root>",
      new String(write(obj(key("root") -> obj(key("a") -> obj(key("b") -> StringValue("1")),
        key("m") -> obj(key(XmlWriter.TEXT_FIELD_NAME) -> StringValue("t"), key("c") -> NullValue))), _ => ()), "UTF-8"))
  }

  @Test
  def encodingAndValuesThatAreNoDocument(): Unit = {
    // The declaration names the chosen encoding, and é is written as a single ISO-8859-1 byte.
    assertEquals("<?xml version='1.0' encoding='ISO-8859-1'?><r>é</r>",
      new String(write(obj(key("r") -> StringValue("é")), s => { s.indent = false; s.encoding = "ISO-8859-1" }), "ISO-8859-1"))
    // A bare string has no root element and two keys give two roots; both throw
    // `XMLStreamException`.
    for (notADocument <- Seq(StringValue("text"), obj(key("a") -> StringValue("1"), key("b") -> StringValue("2")))) {
      try {
        write(notADocument)
        fail(s"wrote $notADocument")
      } catch {
        case _: XMLStreamException =>
      }
    }
  }

  @Test
  def aCDataTextHoldingItsEndMarkerIsSplit(): Unit = {
    // The input splits the text around `]]>` into two sections, which the reader joins into one
    // value, x]]>y.
    val value = XmlReader("<a><![CDATA[x]]]]><![CDATA[>y]]></a>").root("payload")
    assertEquals("{a: <![CDATA[x]]>y]]>}", XmlDump(value))
    val written = new String(write(value), "UTF-8")
    // The writer splits the text at the same point, so the output matches the input and reads back
    // to an equal value and dump.
    assertEquals("<?xml version='1.0' encoding='UTF-8'?><a><![CDATA[x]]]]><![CDATA[>y]]></a>", written)
    val again = XmlReader(written).root("payload")
    assertTrue(value.equals(again))
    assertEquals(XmlDump(value), XmlDump(again))
  }
}
