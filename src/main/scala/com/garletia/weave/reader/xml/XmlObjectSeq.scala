/*
 * Turns an inclusive range of one depth's location-cache entries into XML key-value pairs, read
 * one by one through a single cursor. filter() passes the same range to a key-matching sequence
 * that builds its pairs through getKvpValue here.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure._
import com.garletia.weave.model.values.{KeyValuePairValue, Value}
import com.garletia.weave.reader.FilteredIndexedObjectSeq

class XmlObjectSeq(depth: Int,
                   firstLcIndex: Int,
                   lastLcIndex: Int,
                   pr : ParseResult,
                   retriever: TokenValueRetriever) extends ObjectSeq{

  import TokenHelpers._

  /**
   * Depth counts from 1, so depth 1 reads the first cache.
   */
  private val locationCache = pr.locationCaches(depth-1)

  // Starts one before the first entry; advance() moves onto it
  private var currentLcIndex = firstLcIndex - 1

  override def hasNext: Boolean = {
    // lastLcIndex is inclusive: with first 3 and last 5 the cursor starts at 2 and yields 3, 4, 5.
    currentLcIndex < lastLcIndex
  }

  override def next(): Value[KeyValuePair] = {
    var kvpValue : Value[KeyValuePair] = null
    if(hasNext){
      advance()
      kvpValue = getKvpValue(currentLcIndex)
    } else {
      // Iterator.empty.next() throws NoSuchElementException, so reading past the end fails as a
      // standard iterator does.
      kvpValue = Iterator.empty.next()
    }
    kvpValue
  }

  def advance(): Int = {
    currentLcIndex += 1
    currentLcIndex
  }

  def getKvpValue(index: Int) : XmlKeyValuePairValue = {
    // Each cache entry packs the token index into a Long; the pair keeps both it and the cache
    // index.
    val entry: Long = locationCache(index)
    val tokenIndex = entry.getTokenIndex
    new XmlKeyValuePairValue(tokenIndex, index, pr, retriever)

  }

  override def filter(k: Value[QualifiedName])(implicit ctx: EvaluationContext): ObjectSeq = {
    val activeFrame = ctx.activeFrame()
    new FilteredIndexedObjectSeq(k, activeFrame, pr.tokens, locationCache, firstLcIndex, lastLcIndex, ctx){
      override def getTokenIndex(lcEntry: LCEntry): Int = {
        lcEntry.getTokenIndex
      }

      override def getKeyLength(token: XmlTokenDescriptor): Int = {
        // Key length here includes any namespace prefix.
        token.getTokenLengthWithNS
      }

      override def getTokenHash(token: XmlTokenDescriptor): Int = {
        token.getTokenHash
      }

      override def getKvpValue(index: Int): KeyValuePairValue = {
        XmlObjectSeq.this.getKvpValue(index)
      }
    }
  }
}
