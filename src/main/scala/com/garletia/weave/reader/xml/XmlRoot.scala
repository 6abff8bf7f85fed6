/*
 * Wraps the document in a one-field object whose key is the root element's name with its
 * attributes. The root is the first start-element token, found lazily once. Its value follows the
 * same rules as any other element: null for xsi:nil, plain text when no location cache level
 * exists, and otherwise an object over the whole first cache level, with non-blank text merged in
 * front.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq}
import com.garletia.weave.model.values.{KeyValue, KeyValuePairValue, NullValue, ObjectValue}

class XmlRoot(val parseResult: ParseResult, retriever: TokenValueRetriever) extends ObjectValue with EmptyLocationCapable {

  import TokenHelpers._

  private lazy val rootTokenIndex = {
    //it must be the first start element token
    var i = 0
    while (i < parseResult.tokens.size && !(parseResult.tokens(i).isStartElement || parseResult.tokens(i).isStartElementWithNull)) {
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
    val (text, isCdata) = retriever.readText(rootTokenIndex)
    // As for any element: null for xsi:nil, and text (or null) without children, which leaves no
    // location cache level.
    val value = if (rootToken.isStartElementWithNull) NullValue
    else if (parseResult.locationCaches.size == 0) XmlReaderHelper.toStringOrNullValue(text, isCdata, parseResult.settings)
    else {
      // The first cache level holds the root's children, so the object spans all of it, for
      // example three entries give indexes 0 to 2, at depth 1, one below the root.
      val lastIndex = parseResult.locationCaches(0).size - 1
      val objectValue = new XmlObjectValue(1, 0, lastIndex, parseResult, retriever)
      XmlReaderHelper.createObjectSeqWithText(objectValue, text, isCdata)
    }
    ObjectSeq(Seq(KeyValuePairValue(KeyValuePair(key, value))))
  }
}
