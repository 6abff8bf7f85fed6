/*
 * Packs each XML token into one Long. From high to low bits it holds a 4-bit type, an 8-bit depth,
 * a 20-bit length and a 32-bit offset. XmlToken builds these descriptors, and TokenHelpers adds
 * implicit readers that mask and shift each field back out. The two helper classes decode a
 * descriptor or a location cache entry into a readable string.
 */
package com.garletia.weave.reader.xml

/**
 * Ids double as the 4-bit type field of a descriptor, and getTokenType keeps only those 4 bits.
 */
object XmlTokenType extends Enumeration {
  type XmlTokenType = Value

  val StartElement: XmlTokenType.Value = Value(1, "START_ELEMENT")
  val Text: XmlTokenType.Value = Value(2, "TEXT")
  val Cdata: XmlTokenType.Value = Value(3, "CDATA")
  val AttributeName: XmlTokenType.Value = Value(4, "ATTRIBUTE_NAME")
  val AttributeValue: XmlTokenType.Value = Value(5, "ATTRIBUTE_VALUE")
  val Namespace: XmlTokenType.Value = Value(6, "NAMESPACE")
  val StartElementWithNull: XmlTokenType.Value = Value(7, "START_ELEMENT_NULL")

}

object XmlToken {

  /**
   * Depth is cut to its low 8 bits, so depth 300 is stored as 44; length occupies bits 32 to 51,
   * just below depth.
   */
  def create(offset: Int, length: Int, tokenType: XmlTokenType.XmlTokenType, depth: Int): TokenHelpers.XmlTokenDescriptor = {
    val tokenTypeLong: Long = tokenType.id.toLong << 60
    val depthLong: Long = (depth & 0xFF).toLong << 52
    val lengthLong: Long = length.toLong << 32
    tokenTypeLong | depthLong | lengthLong | offset
  }

  /**
    * Packs a 5 bit hash of the local name, the namespace index and the
    * qname length together into the length field of the token.
    */
  def createWithNS(localName: String, offset: Int, qnameLength: Int, tokenType: XmlTokenType.XmlTokenType, depth: Int, nsIndex: Int = NO_NAMESPACE): TokenHelpers.XmlTokenDescriptor = {
    // 5 bit hash of local name
    val code: Int = hash5Bit(localName)
    // 6 bits allocated for NS index
    val trimmedNsIndex = nsIndex & 0x3F
    // hash and namespace index sit above the 9 bits of the qname length
    val length: Int = ((code << 6 | trimmedNsIndex) << 9) | qnameLength
    // Example: "a".hashCode is 97, so the hash is 1; with nsIndex 3 and qnameLength 5 the length
    // is ((1 << 6 | 3) << 9) | 5 = 34309, which reads back as hash 1, namespace 3 and qualified
    // length 5.
    create(offset, length, tokenType, depth)
  }

  /**
   * Keeps only the low 5 bits of String.hashCode, so different names can share a value.
   */
  def hash5Bit(str: String): Int = str.hashCode & 0x1F

  /**
   * MASK_FULL_LEN spans hash, namespace index and qualified length together; the three narrower
   * masks start at bits 47, 41 and 32.
   */
  val MASK_FULL_LEN: Long = 0x000FFFFF00000000L
  val MASK_NS_INDEX: Long = 0x00007E0000000000L
  val MASK_QNAME_LEN: Long = 0x000001FF00000000L
  val MASK_OFFSET: Long = 0x00000000FFFFFFFFL
  val MASK_TOKEN_TYPE: Long = 0xF000000000000000L
  val MASK_DEPTH: Long = 0x0FF0000000000000L
  val MASK_HASH: Long = 0x000F800000000000L

  /**
    * Namespace index used for tokens without a namespace: the largest of the 6 bits.
    */
  val NO_NAMESPACE = 63
}

/**
 * Decodes every field of one descriptor eagerly, whatever its token type.
 */
class XmlTokenHelper(token: Long) {

  import TokenHelpers._

  val length: Int = token.getTokenLength
  val ns: Option[Int] = token.getNamespaceIndex
  val lengthWithNS: Int = token.getTokenLengthWithNS
  val depth: Int = token.getTokenDepth
  val offset: Int = token.getTokenOffset
  val tokenType: XmlTokenType.Value = XmlTokenType(token.getTokenType)
  val hash: Int = token.getTokenHash

  /**
   * Element and attribute-name tokens show the 9-bit qualified length, because their full length
   * field also carries hash and namespace bits.
   */
  override def toString: String =
    if (token.hasNamespace)
      s"Token(offset=$offset, tokenType=$tokenType, length=$lengthWithNS, depth=$depth)"
    else
      s"Token(offset=$offset, tokenType=$tokenType, length=$length = token, depth=$depth)"
}

/**
 * The index comes from the high 32 bits of the entry and firstChild from the low 32.
 */
class LocationCacheEntryHelper(entry: Long) {

  import TokenHelpers._

  val index: Int = entry.getTokenIndex
  val firstChild: Int = entry.getFirstChildIndex

  override def toString: String = s"LocationCacheEntry(index=$index, firstChild=$firstChild)"
}

object TokenHelpers {

  type LCEntry = Long

  implicit class LocationCacheEntryWrapper(val entry: LCEntry) extends AnyVal {
    def getTokenIndex: Int = (entry >> 32).toInt

    def getFirstChildIndex: Int = (entry & 0xFFFFFFFFL).toInt

    def indexMatches(index: Int): Boolean = getTokenIndex == index
  }

  type XmlTokenDescriptor = Long

  implicit class XmlTokenWrapper(val token: XmlTokenDescriptor) extends AnyVal {
    def getTokenLength: Int = ((token & XmlToken.MASK_FULL_LEN) >> 32).toInt

    def getTokenLengthWithNS: Int = ((token & XmlToken.MASK_QNAME_LEN) >> 32).toInt

    /**
     * Bits 41 to 46 equal to 63 (NO_NAMESPACE) give None; a token from create whose length is
     * below 512 reads as Some(0).
     */
    def getNamespaceIndex: Option[Int] = {
      val nsIndex = ((token & XmlToken.MASK_NS_INDEX) >> 41).toInt
      if (nsIndex < XmlToken.NO_NAMESPACE)
        Some(nsIndex)
      else
        None
    }

    def getTokenHash: Int = ((token & XmlToken.MASK_HASH) >> 47).toInt

    def getTokenOffset: Int = (token & XmlToken.MASK_OFFSET).toInt

    /**
     * The final & 0xF drops sign bits copied down by >> when a type id of 8 or more sets the top
     * bit.
     */
    def getTokenType: Int = ((token & XmlToken.MASK_TOKEN_TYPE) >> 60 & 0xF).toInt

    def getTokenDepth: Int = ((token & XmlToken.MASK_DEPTH) >> 52).toInt

    def isStartElement: Boolean = XmlTokenType.StartElement.id == getTokenType

    def isStartElementWithNull: Boolean = XmlTokenType.StartElementWithNull.id == getTokenType

    def isAttributeName: Boolean = XmlTokenType.AttributeName.id == getTokenType

    def isAttributeValue: Boolean = XmlTokenType.AttributeValue.id == getTokenType

    def isText: Boolean = XmlTokenType.Text.id == getTokenType

    def isCdata: Boolean = XmlTokenType.Cdata.id == getTokenType

    /**
     * Decided by token type alone, so a StartElement built with NO_NAMESPACE still returns true.
     */
    def hasNamespace: Boolean = Seq(XmlTokenType.AttributeName.id, XmlTokenType.StartElement.id, XmlTokenType.StartElementWithNull.id).contains(getTokenType)
  }

}
