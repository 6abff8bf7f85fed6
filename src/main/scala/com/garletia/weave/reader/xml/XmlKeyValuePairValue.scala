/*
 * Builds and caches the key-value pair for one element token on first evaluation. The value is
 * null for an xsi:nil element. With children, it is an object over the child range from the
 * location caches, with non-blank text merged in front as a text field. Otherwise it is the text,
 * as a string or null according to nullValueOn.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.structure
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values.{KeyValuePairValue, NullValue}

class XmlKeyValuePairValue(tokenIndex: Int, locationCacheIndex: Int, pr: ParseResult, retriever: TokenValueRetriever) extends KeyValuePairValue with EmptyLocationCapable {

  import TokenHelpers._

  var kvpCache: KeyValuePair = null

  override def evaluate(implicit ctx: EvaluationContext): T = {
    if (kvpCache == null) {
      //TODO eval key value with namespace
      val token = pr.tokens(tokenIndex)
      val key = new XmlKeyValue(tokenIndex, token, retriever)
      kvpCache = {
        val depth = token.getTokenDepth
        if (token.isStartElementWithNull) {
          structure.KeyValuePair(key, NullValue)
        } else {

          if (pr.locationCaches.hasChildren(locationCacheIndex, depth)) {
            //there are children
            val (firstIdx, lastIdx) = pr.locationCaches.getFirstAndLastChildren(locationCacheIndex, depth)
            //TODO: remove text field if it has key value pairs??
            val objectValue = new XmlObjectValue(depth + 1, firstIdx, lastIdx, pr, retriever)
            // Text is read even when there are children; blank text, such as indentation between
            // child tags, adds no text field.
            val (text, isCdata) = retriever.readText(tokenIndex)
            val objectSeqWithTextField = XmlReaderHelper.createObjectSeqWithText(objectValue, text, isCdata)
            structure.KeyValuePair(key, objectSeqWithTextField)
          } else {
            //it is text
            val (text, isCdata) = retriever.readText(tokenIndex)
            // For example, with nullValueOn "blank", text "  " gives null; without the setting it
            // stays the string "  ".
            structure.KeyValuePair(key, XmlReaderHelper.toStringOrNullValue(text, isCdata, pr.settings))
          }
        }
      }
    }
    kvpCache
  }

}
