package com.garletia.weave.reader.xml

import java.io.{File, InputStream}
import java.nio.charset.Charset

import com.ctc.wstx.stax.WstxInputFactory
import com.garletia.weave.model.structure.Namespace
import com.garletia.weave.model.values.Value
import com.garletia.weave.reader.{SeekableStream, SourceProvider, SourceReader}
import javax.xml.stream.{XMLInputFactory, XMLStreamConstants, XMLStreamReader}
import org.codehaus.stax2.XMLStreamReader2

import scala.collection.mutable.ArrayBuffer

/**
 * Parsing keeps no values, only a flat buffer of long tokens (offset, length, type, depth,
 * namespace index); values are read back from the source through those offsets when needed.
 */
class XmlIndexedReader(val sourceProvider : SourceProvider, override val settings: XmlReaderSettings = new XmlReaderSettings()) extends com.garletia.weave.reader.Reader {

  import TokenHelpers._

  val inputStream = SeekableStream(sourceProvider.asInputStream)
  val factory: WstxInputFactory = new WstxInputFactory

  factory.configureForSpeed()
  //external entities are never resolved
  factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, java.lang.Boolean.FALSE)

  val _xmlSchemaNameSpace: String = "http://www.w3.org/2001/XMLSchema-instance"
  val _nilAttributeName = "nil"

  def parse() : XmlRoot = {
    // Wraps the same seekable stream, so the SourceReader reads the very characters whose offsets
    // the parser reports.
    val provider = SourceProvider(inputStream, sourceProvider.charset)
    val namespaces = new GrowableArraySet[Namespace]()
    val tokens = new LongBuffer()
    // Starts at -1 so the root element gets depth 0; a document with no element leaves maxDepth at
    // -1.
    var depth = -1
    var maxDepth = -1

    // The stream is shared with the SourceReader, so it is reset before the parser starts on it.
    inputStream.resetStream()
    val reader = factory.createXMLStreamReader(inputStream, provider.charset.toString).asInstanceOf[XMLStreamReader2]
    val sourceReader : SourceReader = SourceReader(provider)

    while (reader.hasNext) {
      reader.next() match {
        case XMLStreamConstants.START_ELEMENT =>
          depth = depth + 1
          maxDepth = Math.max(depth, maxDepth)
          // For a start element this offset is the '<'. The name starts one past it, or past
          // "prefix:" too, e.g. "<p:a>" at 10 gives the name at 10 + 1 + 2 = 13.
          val elementOffset = reader.getLocation.getCharacterOffset
          // parseBoolean gives false for a missing attribute and for any value other than "true"
          // in any case, so only xsi:nil="true" marks the element null.
          val isNullValue =  java.lang.Boolean.parseBoolean(reader.getAttributeValue(_xmlSchemaNameSpace, _nilAttributeName))
          //Add attributes and namespaces
          //TODO - avoid string allocations
          val namespaceURI: String = reader.getNamespaceURI
          val localName: String = reader.getLocalName

          val elementType = if(isNullValue) XmlTokenType.StartElementWithNull else XmlTokenType.StartElement
          // An empty namespace URI means the element has no namespace, so no namespace index is
          // stored.
          val elementToken = if(namespaceURI.isEmpty) {
            val qnameLength = localName.length
            XmlToken.createWithNS(localName, elementOffset + 1, qnameLength, elementType, depth)
          } else {
            val prefix = reader.getPrefix
            val namespace = Namespace(prefix, namespaceURI)
            // The token keeps the index returned by the set, not the Namespace itself.
            val nsIndex = namespaces.add(namespace)
            XmlToken.createWithNS(localName, elementOffset + prefix.length +2, localName.length, elementType, depth, nsIndex)
          }
          tokens += elementToken

          // Attribute tokens go right after their element token, so an element's attributes are
          // the tokens that follow it.
          val attrTokens = readAttributes(reader, sourceReader, elementOffset, depth, namespaces)
          tokens ++= attrTokens
        case XMLStreamConstants.END_ELEMENT =>
          depth = depth -1
        case XMLStreamConstants.CHARACTERS =>
          val offset = reader.getLocation.getCharacterOffset
          val length = reader.getTextLength
          val token = XmlToken.create(offset, length, XmlTokenType.Text, depth)
          tokens += token
        case XMLStreamConstants.CDATA =>
          // The location points at the CDATA marker, so its 9 characters are skipped, e.g. offset
          // 20 gives content at 29.
          val offset = reader.getLocation.getCharacterOffset + "<![CDATA[".length
          val length = reader.getTextLength
          val token = XmlToken.create(offset, length, XmlTokenType.Cdata, depth)
          tokens += token
        case _ =>
        //TODO - other node types?
      }
    }
    val locationCaches = LocationCaches(maxDepth, tokens)
    val pr = ParseResult(tokens, locationCaches, sourceReader, namespaces, settings)
    val retriever: TokenValueRetriever = new TokenValueRetriever(pr)
    new XmlRoot(pr, retriever)
  }

  /**
   * The parser gives no offsets for attributes, so they are found by scanning the raw tag text
   * from the element start.
   */
  def readAttributes(reader: XMLStreamReader, sourceReader : SourceReader, elementOffset : Int, depth : Int, namespaces: GrowableArraySet[Namespace]) : Array[Long] = {
    val builder = new StringBuilder
    val originalPosition = sourceReader.position
    sourceReader.seek(elementOffset)

    // The buffer keeps every character read since elementOffset and is never cleared, so indexOf
    // is counted from the tag start and finds the first match. E.g. "<a id=..." at 10 finds "id"
    // at index 3, giving 13.
    def findOffset(strToFind :String) : Int = {
      var index : Int = -1
      while(index == -1) {
        builder.append(sourceReader.read())
        index = builder.indexOf(strToFind)
      }
      elementOffset + index
    }


    val attrTokens : ArrayBuffer[Long] = new ArrayBuffer
    //Process attributes
    if (reader.getAttributeCount > 0) {
      for(attr <- 0 until reader.getAttributeCount) {
        val namespaceURI = reader.getAttributeNamespace(attr)
        val localName = reader.getAttributeLocalName(attr)

        //TODO find a way to calculate exact offset for attributes
        val attrNameToken = if(namespaceURI.isEmpty) {
          val offset = findOffset(localName)
          XmlToken.createWithNS(localName, offset, localName.length , XmlTokenType.AttributeName, depth)
        } else {
          val prefix = reader.getAttributePrefix(attr)
          // The match starts at the prefix; adding "prefix:" moves the offset onto the local name.
          val offset = findOffset(prefix + ":" + localName) + s"$prefix:".length
          val namespace = Namespace(prefix, namespaceURI)
          val nsIndex = namespaces.add(namespace)
          XmlToken.createWithNS(localName, offset, localName.length, XmlTokenType.AttributeName, depth, nsIndex)
        }

        //the xsi:nil attribute is skipped, it is already represented by the element token type
        if(!(_nilAttributeName.equals(localName) && _xmlSchemaNameSpace.equals(namespaceURI))) {
          attrTokens += attrNameToken

          val value = reader.getAttributeValue(attr)
          val valueOffset = findOffset(value)
          val attrValueToken = XmlToken.create(valueOffset, value.length, XmlTokenType.AttributeValue, depth)
          attrTokens += attrValueToken
        }
      }
    }
    attrTokens.sortBy(XmlTokenWrapper(_).getTokenOffset)
    // Put the SourceReader back where it was, so the scan leaves no trace for later reads.
    sourceReader.seek(originalPosition)
    attrTokens.toArray
  }

  /**
   * Parsed once, on first access; root(name) ignores the name.
   */
  lazy val root = parse()

  /**
    * Returns the root value of the document
    */
  override def root(name: String): Value[_] = root

  /**
    * Close all the resources used by this reader (if necessary)
    */
  override def close(): Unit = inputStream.close()
}

object XmlIndexedReader {
  val NULL_VALUE_ON: String = "nullValueOn"
  val EMPTY_OPTION: String = "empty"
  val BLANK_OPTION: String = "blank"

  /**
   * The encoding defaults to UTF-8 when none is given.
   */
  def apply(file : File, encoding: String = "UTF-8") : XmlIndexedReader = {
    new XmlIndexedReader(SourceProvider(file, Charset.forName(encoding)))
  }

  def apply(inputStream: InputStream, encoding: String) : XmlIndexedReader = {
    new XmlIndexedReader(SourceProvider(inputStream, Charset.forName(encoding)))
  }

  def apply(content: String): XmlIndexedReader = {
    new XmlIndexedReader(SourceProvider(content))
  }

  def apply(sourceProvider: SourceProvider): XmlIndexedReader = {
    new XmlIndexedReader(sourceProvider)
  }
}
