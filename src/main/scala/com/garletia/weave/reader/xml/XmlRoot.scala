package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq}
import com.garletia.weave.model.values.{KeyValue, KeyValuePairValue, ObjectValue}

class XmlRoot(val parseResult: ParseResult, retriever: TokenValueRetriever) extends ObjectValue with EmptyLocationCapable {

  import TokenHelpers._

  /**
   * Skips any tokens before the first start element.
   */
  private lazy val rootTokenIndex = {
    //it must be the first start element token
    var i = 0
    while (i < parseResult.tokens.size && !XmlTokenWrapper(parseResult.tokens(i)).isStartElement) {
      i+=1
    }
    i
  }

  private lazy val rootToken = parseResult.tokens(rootTokenIndex)

  /**
    * Lazy evaluates the value
    */
  override def evaluate(implicit ctx: EvaluationContext): T = {
    val qname = retriever.readWithNS(rootToken)
    val attributes = retriever.readAttributes(rootTokenIndex)
    val key = KeyValue(qname, attributes)
    // Depth 1 holds the root's children; the range covers every entry of location cache 0.
    val lastIndex = parseResult.locationCaches(0).size - 1
    val objectValue = new XmlObjectValue(1, 0, lastIndex, parseResult, retriever)
    // Non-blank text directly under the root becomes a text field ahead of the children.
    val (text, isCdata) = retriever.readText(rootTokenIndex)
    val objectSeqWithTextField = XmlReaderHelper.createObjectSeqWithText(objectValue, text, isCdata)
    ObjectSeq(Seq(KeyValuePairValue(KeyValuePair(key, objectSeqWithTextField))))
  }
}
