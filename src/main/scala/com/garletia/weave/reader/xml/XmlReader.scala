/*
 * Turns an XML stream into a tree of object values keyed by qualified element names, with each
 * element's attributes attached to its key. A Woodstox StAX reader is walked event by event: each
 * start element pushes a node onto a stack whose bottom is a keyless root, and text and CDATA are
 * appended to the top node's buffer. Each end element pops its node and appends a key/value pair
 * to the parent. Leaf elements become strings, CDATA strings or nulls, depending on xsi:nil and
 * the nullValueOn setting; elements with children become objects.
 */
package com.garletia.weave.reader.xml

import java.io.{File, InputStream}
import java.nio.charset.Charset

import com.ctc.wstx.stax.WstxInputFactory
import com.garletia.weave.model.capabilities.UnknownLocationCapable
import com.garletia.weave.model.structure._
import com.garletia.weave.model.values._
import com.garletia.weave.module.option.{ModuleOption, OptionalStringModuleOption, Settings, StringModuleOption}
import com.garletia.weave.reader.{Reader, SourceProvider}
import com.garletia.weave.writer.xml.{XmlCDataValue, XmlWriter}
import javax.xml.stream.XMLStreamConstants._
import javax.xml.stream.{XMLInputFactory, XMLStreamReader}

import scala.collection.mutable

class XmlReader(val sourceProvider: SourceProvider, override val settings: ConfigurableNullValueOn = new XmlReaderSettings)
  extends Reader {

  val factory = new WstxInputFactory
  factory.configureForSpeed()
  // External entity references are not resolved while parsing.
  factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, java.lang.Boolean.FALSE)
  val _xmlSchemaNameSpace= "http://www.w3.org/2001/XMLSchema-instance"
  val _nilAttributeName = "nil"
  
  /**
   * Lazy, so the document is parsed once, on first access, and every later access returns the same
   * tree.
   */
  lazy val root = parse()

  def parse():ObjectValue = {
    val is = sourceProvider.asInputStream
    var stack = new mutable.Stack[XmlNode]()
    // This keyless node only collects the top-level elements, and its children become the returned
    // object.
    stack.push(XmlNode())
    try {
      val reader = factory.createXMLStreamReader(is, sourceProvider.charset.toString)
      // One text run can arrive as several CHARACTERS events, so text is appended to the buffer
      // instead of replacing it.
      def readText(): Unit = {
        stack.top.strContent.content.append(reader.getText)
      }
      while (reader.hasNext) {
        val event = reader.next()
        event match {
          case START_ELEMENT =>
            val ns = if(reader.getNamespaceURI.isEmpty) None else Some(Namespace(reader.getPrefix, reader.getNamespaceURI))
            // parseBoolean gives false for a missing attribute (null) and true only for "true" in
            // any case, so only an explicit xsi:nil="true" marks the element null.
            val isNullValue = java.lang.Boolean.parseBoolean(reader.getAttributeValue(_xmlSchemaNameSpace,_nilAttributeName))
            val attr = readAttributes(reader)
            val key = KeyValue(QualifiedName(reader.getLocalName, ns), attr)
            stack.push(XmlNode(key, new mutable.ListBuffer[KeyValuePairValue](), isNullValue))
          case CHARACTERS =>
            readText()
          case CDATA =>
            readText()
            // The whole buffer, including plain text read before or after the CDATA section, is
            // flagged as CDATA.
            stack.top.strContent.isCData = true
          case END_ELEMENT =>
            val XmlNode(key, list, isNull, str) = stack.pop()

            // An element without children becomes a string (or null); otherwise an object
            // whose non-blank text is kept under the text field
            if (list.isEmpty) {
              val content = str.content.toString()
              val value = isNull match {
                case true => NullValue
                case false =>
                  settings.nullValueOn match {
                    // For example, content "  " becomes null under "blank" but stays the string "
                    // " under "empty".
                    case Some(XmlReader.BLANK_OPTION) if content.trim.isEmpty => NullValue
                    case Some(XmlReader.EMPTY_OPTION) if content.isEmpty => NullValue
                    case _ => toStringValue(str.isCData, content)
                  }
              }
              stack.top.children.append(KeyValuePairValue(KeyValuePair(key, value)))
            } else {
              // Whitespace between child elements is dropped; other mixed text is prepended so the
              // text field comes first. xsi:nil is not checked on this path.
              if (!str.content.toString().trim.isEmpty) {
                list.prepend(KeyValuePairValue(KeyValuePair(KeyValue(XmlWriter.TEXT_FIELD_NAME), toStringValue(str.isCData, str.content.toString()))))
              }
              val objectValue = ObjectValue(list, UnknownLocationCapable)
              stack.top.children.append(KeyValuePairValue(KeyValuePair(key, objectValue)))
            }
          case _ =>
        }
      }
    } finally {
      is.close()
    }
    // After a well-formed document every pushed node has been popped, so the top is the sentinel
    // again.
    ObjectValue(stack.top.children, UnknownLocationCapable)
  }
  
  /**
   * Returns None when there are no attributes, but Some of an empty list when xsi:nil is the only
   * one.
   */
  def readAttributes(reader: XMLStreamReader): Option[AttributesValue.MaterializedAttributesValue] = {
    if (reader.getAttributeCount > 0) {
      val attrs = new mutable.ListBuffer[NameValuePairValue]
      for (attr <- 0 until reader.getAttributeCount) {
        val namespaceUri = reader.getAttributeNamespace(attr)
        val localName = reader.getAttributeLocalName(attr)
        val attrNs = if (namespaceUri.isEmpty) None else
          Some(Namespace(reader.getAttributePrefix(attr), reader.getAttributeNamespace(attr)))
        if (_nilAttributeName != localName || _xmlSchemaNameSpace != namespaceUri) {
          val attributeQName = QualifiedName(localName, attrNs)
          // Prepending and then reversing keeps the attributes in document order.
          attrs.prepend(NameValuePairValue(NameValuePair(NameValue(attributeQName), StringValue(reader.getAttributeValue(attr)))))
        }
      }
      Some(AttributesValue(attrs.reverse))
    } else None
  }
  
  def toStringValue(isCData: Boolean, content: String): StringValue = {
    if (isCData) {
      new XmlCDataValue(content)
    } else {
      StringValue(content)
    }
  }

  /**
   * The name is ignored; every call returns the same parsed tree.
   */
  override def root(name: String): Value[_] = root

  override def close(): Unit = {}
}

object XmlReader {
  val NULL_VALUE_ON = "nullValueOn"
  val EMPTY_OPTION = "empty"
  val BLANK_OPTION = "blank"
  val OPTIMIZE_FOR = "optimizeFor"
  val SPEED_OPTION = "speed"
  val MEMORY_OPTION = "memory"

  /**
   * Charset.forName throws for an unknown encoding name.
   */
  def apply(file: File, encoding: String = "UTF-8"): Reader = new XmlDelegatingReader(SourceProvider(file, Charset.forName(encoding)))

  def apply(inputStream: InputStream, encoding: String): Reader = new XmlDelegatingReader(SourceProvider(inputStream, Charset.forName(encoding)))

  def apply(content: String): Reader = new XmlDelegatingReader(SourceProvider(content))

  def apply(sourceProvider: SourceProvider): Reader = new XmlDelegatingReader(sourceProvider)
}

/**
 * The key stays null only for the sentinel root node.
 */
case class XmlNode(key:KeyValue.MaterializedKeyValue = null,
                    children:mutable.ListBuffer[KeyValuePairValue] = new mutable.ListBuffer[KeyValuePairValue],
                    isNull:Boolean = false,
                    strContent:StringNode = StringNode())

case class StringNode(content:StringBuilder = new StringBuilder, var isCData:Boolean = false)

class XmlReaderSettings extends ConfigurableNullValueOn {

  /**
   * Stays null until assigned; parse never reads it.
   */
  var optimizeFor:String = _

  override def toModuleOptions: Map[String, ModuleOption] = super.toModuleOptions ++ Map(ModuleOption.toTuple(StringModuleOption(XmlReader.OPTIMIZE_FOR, XmlReader.SPEED_OPTION)))
}

trait ConfigurableNullValueOn extends Settings {

  /**
   * None means only xsi:nil turns a leaf element into null.
   */
  var nullValueOn:Option[String] = None

  override def toModuleOptions: Map[String, ModuleOption] = super.toModuleOptions + ModuleOption.toTuple(
    OptionalStringModuleOption(XmlReader.NULL_VALUE_ON,
      description = "If a tag with empty or blank text should be read as null.",
      possibleValues = Set(XmlReader.EMPTY_OPTION, XmlReader.BLANK_OPTION)))
}
