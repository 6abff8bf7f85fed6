package com.garletia.weave.reader

import com.garletia.weave.engine.{EvaluationContext, Frame}
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq, QualifiedName}
import com.garletia.weave.model.values.{KeyValuePairValue, Value}

/**
 * The pairs of an indexed object whose key matches k: the location cache entries firstLcIndex to
 * lastLcIndex (inclusive), read lazily. An entry is built only when its key token has the length
 * and the 5 bit hash of k's local name; then its key is matched as ObjectSeq.filter does.
 * k is evaluated on the first step, in the context (and frame) the filter was made in.
 */
abstract class FilteredIndexedObjectSeq(k: Value[QualifiedName],
                                        activeFrame: Frame,
                                        tokens: IndexedSeq[Long],
                                        locationCache: IndexedSeq[Long],
                                        firstLcIndex: Int,
                                        lastLcIndex: Int,
                                        ctx: EvaluationContext) extends ObjectSeq {

  def getTokenIndex(lcEntry: Long): Int

  def getKeyLength(token: Long): Int

  def getTokenHash(token: Long): Int

  def getKvpValue(index: Int): KeyValuePairValue

  private lazy val name = k.evaluate(ctx)
  private lazy val nameHash = name.name.hashCode & 0x1F

  private var index = firstLcIndex
  private var found: Value[KeyValuePair] = null

  override def hasNext: Boolean = {
    while (found == null && index <= lastLcIndex) {
      val token = tokens(getTokenIndex(locationCache(index)))
      if (getKeyLength(token) == name.name.length && getTokenHash(token) == nameHash) {
        val kvp = getKvpValue(index)
        if (name.matches(kvp.evaluate(ctx).key.evaluate(ctx))) found = kvp
      }
      index += 1
    }
    found != null
  }

  override def next(): Value[KeyValuePair] = {
    if (!hasNext) Iterator.empty.next()
    val result = found
    found = null
    result
  }
}
