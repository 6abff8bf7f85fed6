/*
 * Pulls strings, qualified names and attribute sets out of an XML parse result by re-reading the
 * source characters each token points at. getTokens scans forward over the same-depth tokens after
 * an element's token. readText and readAttributes pass what it collects to read and readWithNS.
 * Those go through readChars and, for non-CDATA content, decodeEntities. readChars puts the shared
 * reader's position back, so these calls can come in any order.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.model.structure.{NameValuePair, QualifiedName}
import com.garletia.weave.model.values.AttributesValue.MaterializedAttributesValue
import com.garletia.weave.model.values.{AttributesValue, NameValue, NameValuePairValue, StringValue}
import com.garletia.weave.reader.SourceReader
import com.garletia.weave.reader.xml.TokenHelpers.XmlTokenWrapper

import scala.collection.immutable.Queue
import scala.util.matching.Regex

class TokenValueRetriever(pr: ParseResult) {

  /**
   * Text and attribute values are kept as written, so here line ends are normalised as a parser
   * does, whitespace in attribute values becomes spaces, and entities are decoded.
   */
  def read(token: TokenHelpers.XmlTokenDescriptor): String = {
    val (offset, length) = (token.getTokenOffset, token.getTokenLength)
    // "\r\n" is replaced before a lone '\r', so a CRLF pair becomes one '\n' rather than two.
    val text = TokenValueRetriever.readChars(pr.reader, offset, length).replace("\r\n", "\n").replace('\r', '\n')
    if (token.isCdata) text
    else TokenValueRetriever.decodeEntities(if (token.isAttributeValue) text.replace('\n', ' ').replace('\t', ' ') else text)
  }

  def readWithNS(token: TokenHelpers.XmlTokenDescriptor): QualifiedName = {
    val (offset, qnameLength) = (token.getTokenOffset, token.getTokenLengthWithNS)
    val maybeIndex = token.getNamespaceIndex

    // The name is read over getTokenLengthWithNS chars from the token offset, and a namespace
    // index, when present, picks its entry from the parse result's namespace table.
    val name = TokenValueRetriever.readChars(pr.reader, offset, qnameLength)

    val (maybeNamespace, localName) = maybeIndex match {
      case Some(nsIndex) => {
        (Some(pr.namespaces(nsIndex)), name)
      }
      case None => (None, name)
    }
    QualifiedName(localName, maybeNamespace)
  }

  def getTokens(elementIndex: Int, stoppers: Array[Int], toCollect: Array[Int]): Queue[TokenHelpers.XmlTokenDescriptor] = {
    val depth = pr.tokens(elementIndex).getTokenDepth

    /**
      * Walks the tokens following the element while they stay at its depth, stopping at the first stopper type,
      * and keeps those whose type is in toCollect.
      */
    def getTokensRec(index: Int, acc: Queue[TokenHelpers.XmlTokenDescriptor]): Queue[TokenHelpers.XmlTokenDescriptor] = {
      if (index >= pr.tokens.size) {
        return acc
      }

      val token = pr.tokens(index)

      // A token at another depth ends the run just as a stopper type does, and running off the end
      // of the token list returns what was gathered.
      if (token.getTokenDepth != depth || DwArrayUtils.contains(stoppers, token.getTokenType)) {
        return acc
      }

      if (DwArrayUtils.contains(toCollect, token.getTokenType)) {
        getTokensRec(index + 1, acc :+ token)
      } else {
        getTokensRec(index + 1, acc)
      }
    }

    // Starts after the element's own token, which is never collected.
    getTokensRec(elementIndex + 1, Queue())
  }

  def readText(tokenIndex: Int): (String, Boolean) = {
    val textTokens = getTokens(tokenIndex, TokenValueRetriever.textStopOn, TokenValueRetriever.textToCollect)
    // The flag is true when any collected token is CDATA, even if plain text tokens are mixed in.
    val isCdata = textTokens.exists(_.isCdata)

    val builder = new StringBuilder()

    textTokens.foreach(token => {
      builder ++= read(token)
    })

    (builder.toString(), isCdata)
  }

  def readAttributes(tokenIndex: Int): Option[MaterializedAttributesValue] = {
    val attrTokens = getTokens(tokenIndex, TokenValueRetriever.attrsStopOn, TokenValueRetriever.attrsToCollect)

    val (attrNames, attrValues) = attrTokens.partition(x => x.isAttributeName)

    // zip pairs the i-th name with the i-th value by position, and if the counts differ the
    // surplus tokens are dropped.
    val attrPairs = attrNames.zip(attrValues)

    val nameValuePairValues = attrPairs.map(attrPair => {
      val nameToken = attrPair._1
      val valueToken = attrPair._2

      val qname = readWithNS(nameToken)
      val valueStr = read(valueToken)
      NameValuePairValue(NameValuePair(NameValue(qname), StringValue(valueStr)))
    })

    // An element with no attribute pairs gives None rather than an empty set.
    if (nameValuePairValues.isEmpty) {
      None
    } else {
      Some(AttributesValue(nameValuePairValues))
    }
  }
}

object TokenValueRetriever {
  /**
   * Attribute scans stop at a child element, text or CDATA token, while text scans stop only at a
   * child element.
   */
  val attrsStopOn: Array[Int] = Array[Int](XmlTokenType.StartElement.id, XmlTokenType.StartElementWithNull.id, XmlTokenType.Text.id, XmlTokenType.Cdata.id)
  val attrsToCollect: Array[Int] = Array[Int](XmlTokenType.AttributeName.id, XmlTokenType.AttributeValue.id)

  val textStopOn: Array[Int] = Array[Int](XmlTokenType.StartElement.id, XmlTokenType.StartElementWithNull.id)
  val textToCollect: Array[Int] = Array[Int](XmlTokenType.Text.id, XmlTokenType.Cdata.id)

  private val entity = "&(#x|#)?(\\w+);".r
  private val predefinedEntities = Map("lt" -> "<", "gt" -> ">", "amp" -> "&", "quot" -> "\"", "apos" -> "'")

  /**
   * Token offsets are byte offsets and token lengths are char counts: the length chars from the
   * offset on. The reader's position is put back.
   */
  def readChars(reader: SourceReader, offset: Long, length: Int): String = {
    val oldPosition = reader.position()
    try {
      reader.seek(offset)
      val builder = new StringBuilder(length)
      for (_ <- 0 until length) builder += reader.read()
      builder.toString
    } finally {
      // The position is restored in finally, even when seek or read throws.
      reader.seek(oldPosition)
    }
  }

  /**
   * Replaces the predefined entities and the char references; other entities stay as written.
   */
  def decodeEntities(raw: String): String = {
    // Strings without '&' are returned unchanged, skipping the regex.
    if (raw.indexOf('&') < 0) raw
    else entity.replaceAllIn(raw, m => Regex.quoteReplacement(m.group(1) match {
      case null => predefinedEntities.getOrElse(m.group(2), m.matched)
      case "#" => new String(Character.toChars(m.group(2).toInt))
      // &#x41; gives group 2 "41", which is parsed in base 16 to 65 and yields "A", while &#65;
      // takes the decimal branch to the same char.
      case _ => new String(Character.toChars(Integer.parseInt(m.group(2), 16)))
    }))
  }
}
