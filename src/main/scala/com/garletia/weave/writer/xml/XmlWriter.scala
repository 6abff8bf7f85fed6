package com.garletia.weave.writer.xml

import java.io.OutputStream

import com.ctc.wstx.stax.WstxOutputFactory
import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.{ArraySeq, KeyValuePair, NameSeq, ObjectSeq, QualifiedName}
import com.garletia.weave.model.types.{ArrayType, NullType, ObjectType, StringType}
import com.garletia.weave.model.values.Value
import com.garletia.weave.module.Module
import com.garletia.weave.module.option.{BooleanModuleOption, ModuleOption, Settings, StringModuleOption}
import com.garletia.weave.writer.Writer
import javax.xml.stream.{XMLOutputFactory, XMLStreamWriter}

/**
 * Writes a value as an XML document, the inverse of XmlReader: the value is an object whose one
 * key is the root element. Each key is an element, with its namespace and attributes; an array
 * gives one element per item under the same key; an object gives child elements, and its text
 * field (TEXT_FIELD_NAME) the element's own text; null gives an empty element (and a null
 * attribute none); an XmlCDataValue a CDATA section; any other value its string.
 */
class XmlWriter(val outputStream: OutputStream, val settings: XmlWriterSettings = new XmlWriterSettings) extends Writer {

  private val factory = new WstxOutputFactory
  // Namespaces are declared by the writer where an element or attribute first needs them.
  factory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, java.lang.Boolean.TRUE)

  override def writeValue(value: Value[_])(implicit ctx: EvaluationContext): Unit = {
    val writer = factory.createXMLStreamWriter(outputStream, settings.encoding)
    writer.writeStartDocument(settings.encoding, "1.0")
    writeContent(writer, value, 0)
    writer.writeEndDocument()
    // Flushes into the stream, which stays open.
    writer.close()
  }

  /**
   * The content of an element at the given depth (0 for the document).
   */
  private def writeContent(writer: XMLStreamWriter, value: Value[_], depth: Int)(implicit ctx: EvaluationContext): Unit = value match {
    // A CDATA section can't hold "]]>", so the text is split between its "]]" and ">", e.g.
    // "x]]>y" gives <![CDATA[x]]]]><![CDATA[>y]]>.
    case cdata: XmlCDataValue => cdata.evaluate.split("(?<=]])(?=>)").foreach(writer.writeCData)
    case _ => value.valueType match {
      case ObjectType =>
        val pairs = value.evaluate[ObjectSeq].map(_.evaluate).toList
        // Indenting an element that has text of its own would change that text.
        val (text, children) = pairs.partition(_.key.evaluate == XmlWriter.textField)
        val indent = settings.indent && text.isEmpty && children.nonEmpty
        text.foreach(pair => writeContent(writer, pair.value, depth))
        children.foreach(pair => writeElements(writer, pair, depth, indent))
        if (indent && depth > 0) newLine(writer, depth - 1)
      case NullType =>
      case _ => writer.writeCharacters(StringType.coerce(value).evaluate)
    }
  }

  private def writeElements(writer: XMLStreamWriter, pair: KeyValuePair, depth: Int, indent: Boolean)(implicit ctx: EvaluationContext): Unit = {
    // The items of nested arrays too are elements of the same name.
    def items(value: Value[_]): List[Value[_]] =
      if (value.valueType == ArrayType) value.evaluate[ArraySeq].toList.flatMap(items) else List(value)
    items(pair.value).foreach(item => {
      if (indent) newLine(writer, depth)
      val name = pair.key.evaluate
      writer.writeStartElement(prefix(name), name.name, uri(name))
      pair.key.attributes.foreach(_.evaluate[NameSeq].map(_.evaluate).filter(_.value.valueType != NullType).foreach(attribute => {
        val attributeName = attribute.name.evaluate
        writer.writeAttribute(prefix(attributeName), uri(attributeName), attributeName.name, StringType.coerce(attribute.value).evaluate)
      }))
      writeContent(writer, item, depth + 1)
      writer.writeEndElement()
    })
  }

  private def prefix(name: QualifiedName): String = name.namespace.map(_.prefix).getOrElse("")

  private def uri(name: QualifiedName): String = name.namespace.map(_.uri).getOrElse("")

  private def newLine(writer: XMLStreamWriter, depth: Int): Unit = writer.writeCharacters("\n" + "  " * depth)

  /**
   * The stream written to.
   */
  override def result(): Any = outputStream

  override def close(): Unit = outputStream.close()
}

object XmlWriter {

  /**
   * The key of an element's own text when the element also has children. No element can have
   * this name, so the writer tells it from a child.
   */
  val TEXT_FIELD_NAME = "#text"

  val INDENT = "indent"

  private val textField = QualifiedName(TEXT_FIELD_NAME, None)

  def apply(outputStream: OutputStream): XmlWriter = new XmlWriter(outputStream)
}

/**
 * The XML writer's options: indent (one element per line, on by default) and the encoding (UTF-8).
 */
class XmlWriterSettings extends Settings {

  var indent: Boolean = _

  var encoding: String = _

  override def toModuleOptions: Map[String, ModuleOption] = Map(
    ModuleOption.toTuple(BooleanModuleOption(XmlWriter.INDENT, defaultValue = true, "If child elements are written one per line, indented.")),
    ModuleOption.toTuple(StringModuleOption(Module.ENCODING_OPTION, "UTF-8", "The encoding of the output.")))
}
