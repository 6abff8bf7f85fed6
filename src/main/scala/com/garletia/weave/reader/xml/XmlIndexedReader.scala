package com.garletia.weave.reader.xml

import java.io.{File, InputStream}
import java.nio.charset.Charset

import com.ctc.wstx.stax.WstxInputFactory
import com.garletia.weave.model.structure.Namespace
import com.garletia.weave.model.values.Value
import com.garletia.weave.reader.{SeekableStream, SourceProvider, SourceReader}
import javax.xml.stream.{XMLInputFactory, XMLStreamConstants}
import org.codehaus.stax2.XMLStreamReader2

import scala.collection.mutable.ArrayBuffer
import scala.util.matching.Regex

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

    // Woodstox reports char offsets, while the SourceReader seeks to byte offsets, so tokens keep
    // byte offsets (and char lengths). Each offset is converted by decoding on from the last one
    // converted; they come in document order, so the input is decoded about once.
    var convertedChars = 0L
    var convertedBytes = 0L
    def byteOffset(charOffset: Long): Int = {
      val parserPosition = inputStream.position()
      sourceReader.seek(convertedBytes)
      while (convertedChars < charOffset) {
        sourceReader.read()
        convertedChars += 1
      }
      convertedBytes = sourceReader.position()
      // The stream is the parser's too, so it is put back where the parser left it.
      sourceReader.seek(parserPosition)
      convertedBytes.toInt
    }

    // The char offset just past the "]]>" of the last CDATA section.
    var cdataEnd = 0L
    // The content of a CDATA section ends before the first "]]>", which it can't hold; the parser
    // reports no reliable end for it, so the source is read up to there.
    def cdataLength(contentOffset: Int): Int = {
      val parserPosition = inputStream.position()
      sourceReader.seek(contentOffset)
      var length = 0
      var brackets = 0
      var c = sourceReader.read()
      while (!(c == '>' && brackets >= 2) && c != '\uffff') {
        brackets = if (c == ']') brackets + 1 else 0
        length += 1
        c = sourceReader.read()
      }
      sourceReader.seek(parserPosition)
      length - 2
    }

    while (reader.hasNext) {
      reader.next() match {
        case XMLStreamConstants.START_ELEMENT =>
          depth = depth + 1
          maxDepth = Math.max(depth, maxDepth)
          // For a start element this offset is the '<'. The name starts one past it, or past
          // "prefix:" too, e.g. "<p:a>" at 10 gives the name at 10 + 1 + 2 = 13.
          val elementOffset = reader.getLocation.getCharacterOffset
          val tagOffset = byteOffset(elementOffset)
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
            XmlToken.createWithNS(localName, byteOffset(elementOffset + 1), localName.length, elementType, depth)
          } else {
            val prefix = reader.getPrefix
            val namespace = Namespace(prefix, namespaceURI)
            // The token keeps the index returned by the set, not the Namespace itself.
            val nsIndex = namespaces.add(namespace)
            // A default namespace has no prefix, so there is no "prefix:" to skip.
            val nameOffset = if (prefix.isEmpty) elementOffset + 1 else elementOffset + prefix.length + 2
            XmlToken.createWithNS(localName, byteOffset(nameOffset), localName.length, elementType, depth, nsIndex)
          }
          tokens += elementToken

          // Attribute tokens go right after their element token, so an element's attributes are
          // the tokens that follow it.
          val attrTokens = readAttributes(reader, sourceReader, elementOffset, tagOffset, depth, namespaces, byteOffset)
          tokens ++= attrTokens
        case XMLStreamConstants.END_ELEMENT =>
          depth = depth -1
        case XMLStreamConstants.CHARACTERS =>
          // The token spans the text as written, entities included; TokenValueRetriever decodes them.
          val offset = reader.getLocation.getCharacterOffset
          val length = (reader.getLocationInfo.getEndingCharOffset - offset).toInt
          tokens += XmlToken.create(byteOffset(offset), length, XmlTokenType.Text, depth)
        case XMLStreamConstants.CDATA =>
          // The parser may report a section in several pieces. The first one's location points at
          // the CDATA marker, so its 9 characters are skipped, e.g. offset 20 gives content at 29;
          // its token spans the whole section, so the later pieces, which start before the
          // section's end, add none.
          val pieceOffset = reader.getLocation.getCharacterOffset
          if (pieceOffset >= cdataEnd) {
            val offset = pieceOffset + "<![CDATA[".length
            val contentOffset = byteOffset(offset)
            val length = cdataLength(contentOffset)
            cdataEnd = offset + length + "]]>".length
            tokens += XmlToken.create(contentOffset, length, XmlTokenType.Cdata, depth)
          }
        case _ =>
        //TODO - other node types?
      }
    }
    val locationCaches = LocationCaches(maxDepth, tokens)
    val pr = ParseResult(tokens, locationCaches, sourceReader, namespaces, settings)
    new XmlRoot(pr, new TokenValueRetriever(pr))
  }

  /**
   * The parser gives no offsets for attributes, so they are found in the raw start tag, which is
   * read from tagOffset: each name="value" in turn, so a value is never taken for a name. A value
   * token spans the value as written, entities included.
   */
  def readAttributes(reader: XMLStreamReader2, sourceReader : SourceReader, elementOffset : Int, tagOffset: Int, depth : Int, namespaces: GrowableArraySet[Namespace], byteOffset: Long => Int) : Array[Long] = {
    val attrTokens : ArrayBuffer[Long] = new ArrayBuffer
    //Process attributes
    if (reader.getAttributeCount > 0) {
      val tagLength = (reader.getLocationInfo.getEndingCharOffset - elementOffset).toInt
      val tag = TokenValueRetriever.readChars(sourceReader, tagOffset, tagLength)
      // Namespace declarations are in the tag but are no attributes, so they find no index.
      val attrIndexes = (0 until reader.getAttributeCount).map(attr => {
        val prefix = reader.getAttributePrefix(attr)
        (if (prefix.isEmpty) "" else prefix + ":") + reader.getAttributeLocalName(attr) -> attr
      }).toMap
      for (rawAttr <- XmlIndexedReader.attributePattern.findAllMatchIn(tag); attr <- attrIndexes.get(rawAttr.group(1))) {
        val namespaceURI = reader.getAttributeNamespace(attr)
        val localName = reader.getAttributeLocalName(attr)

        //the xsi:nil attribute is skipped, it is already represented by the element token type
        if(!(_nilAttributeName.equals(localName) && _xmlSchemaNameSpace.equals(namespaceURI))) {
          // The local name ends the raw name, so a "prefix:" before it is skipped.
          val offset = byteOffset(elementOffset + rawAttr.end(1) - localName.length)
          val attrNameToken = if(namespaceURI.isEmpty) {
            XmlToken.createWithNS(localName, offset, localName.length , XmlTokenType.AttributeName, depth)
          } else {
            val namespace = Namespace(reader.getAttributePrefix(attr), namespaceURI)
            val nsIndex = namespaces.add(namespace)
            XmlToken.createWithNS(localName, offset, localName.length, XmlTokenType.AttributeName, depth, nsIndex)
          }
          attrTokens += attrNameToken

          val valueOffset = byteOffset(elementOffset + rawAttr.start(3))
          val attrValueToken = XmlToken.create(valueOffset, rawAttr.end(3) - rawAttr.start(3), XmlTokenType.AttributeValue, depth)
          attrTokens += attrValueToken
        }
      }
    }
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
   * One attribute of a raw start tag: its name, the quote, and the value up to the same quote.
   */
  val attributePattern: Regex = "(?s)\\s([^\\s=]+)\\s*=\\s*([\"'])(.*?)\\2".r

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
