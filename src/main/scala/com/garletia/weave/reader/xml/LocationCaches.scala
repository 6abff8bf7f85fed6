package com.garletia.weave.reader.xml

import com.garletia.weave.reader.xml.TokenHelpers._

import scala.annotation.tailrec
import scala.collection.mutable

object LocationCaches {

  // Each cachelevel is a array which contains starttags.
  // higher 32 bits store global token index of start tag.
  // lower 32 bits store the index of its first child in the next cache level, all 1`s if it has none.
  def apply(maxDepth: Int, tokens: LongBuffer): LocationCaches = {

    // ORs the given value into the lower 32 bits of the last entry of the cache
    def updateLastEntryIn(locationCache: LongBuffer, lower32Value: Long): Unit = {

      // Only correct while the lower 32 bits are still zero: entries are appended as (i << 32),
      // and each entry's lower half is filled exactly once.
      val withLower32 = locationCache.last | lower32Value
      locationCache.update(locationCache.size - 1, withLower32)
    }

    val locationCaches = new Array[LongBuffer](maxDepth)

    // todo do we really need this here, can it just be created as we need it below.
    for (depth <- 1 to maxDepth) {
      locationCaches.update(depth - 1, new LongBuffer())
    }

    // Sentinel for no start tag yet; the first start tag falls through to the last guarded branch
    // and changes nothing.
    var previousDepthWithStartTags = Int.MaxValue
    // loop through all tokens
    for (i <- 0 until tokens.size) {
      val token = tokens(i)
      val depth = token.getTokenDepth
      val cacheLevel = depth - 1

      // if token is start tag add it to the cache for its depth
      // and also close-off the last known entry of the previously known depth.
      if (depth > 0 && (token.isStartElement || token.isStartElementWithNull)) {
        val currLocationCache = locationCaches(cacheLevel)

        if (depth > previousDepthWithStartTags) {
          // going into a tag so just keep track of where its children will start
          val lastAddedLCEntryIndex = currLocationCache.size
          updateLastEntryIn(locationCaches(cacheLevel - 1), lastAddedLCEntryIndex)
        } else if (depth == previousDepthWithStartTags) {
          // we have just met a sibling, so the previous entry has no children.
          // lower 32 bit = 1`s means the entry has no children.
          updateLastEntryIn(currLocationCache, 0xFFFFFFFFL)
        } else if (previousDepthWithStartTags != Int.MaxValue) { // dont want to do it first iteration of document
          // we must be returning from children, so the last entry at the previous depth has none.
          updateLastEntryIn(locationCaches(previousDepthWithStartTags - 1), 0xFFFFFFFFL)
        }

        // the global token Index is stored in the upper 32 bits, the lower 32 are filled in later.
        currLocationCache += (i.toLong << 32)


        previousDepthWithStartTags = depth
      }
    }

    // close off the last known entry, it has no children.
    if (previousDepthWithStartTags != Int.MaxValue) {
      val lastCacheLevel = previousDepthWithStartTags - 1
      val lc = locationCaches(lastCacheLevel)
      updateLastEntryIn(lc, 0xFFFFFFFFL)
    }

    new LocationCaches(locationCaches)
  }
}

class LocationCaches(lcs: Array[LongBuffer]) {
  def hasChildren(lcIndex: Int, depth: Int): Boolean = {
    get(lcIndex, depth).getFirstChildIndex != -1
  }

  @tailrec
  private def getNextNonEmpty(lc: LongBuffer, index: Int): Option[LCEntry] = {
    val nextIndex = index + 1
    if (nextIndex >= lc.size) {
      None
    } else if (lc(nextIndex).getFirstChildIndex != -1) {
      Some(lc(nextIndex))
    } else {
      getNextNonEmpty(lc, nextIndex)
    }
  }

  /**
    * Returns the first and last child indexes in the next cache level.
    *
    * @return tuple of startIndex and end index of children, (-1, -1) if no children
    */
  def getFirstAndLastChildren(lcIndex: Int, depth: Int): (Int, Int) = {
    val cacheLevel = depth - 1
    val lc = lcs(cacheLevel)

    if (hasChildren(lcIndex, depth)) {
      val firstChildIndex = lc(lcIndex).getFirstChildIndex
      // Children sit contiguously in parent order, so they end just before the next entry that has
      // children. Example: A's first child is 0, B has none, C's first child is 3, so A's children
      // are 0 to 2.
      val lastChildIndex = getNextNonEmpty(lc, lcIndex) match {
        case Some(next) =>
          next.getFirstChildIndex - 1
        case None =>
          // No later parent has children, so they run to the end of the next level.
          lcs(cacheLevel + 1).size - 1
      }

      (firstChildIndex, lastChildIndex)
    } else (-1, -1)
  }

  def indexOf(tokenIndex: Int, depth: Int): Int = {
    val cacheLevel = depth - 1
    // -1 if no entry at this depth holds tokenIndex.
    lcs(cacheLevel).indexWhere(x => x.indexMatches(tokenIndex))
  }

  def getByGlobalIndex(tokenIndex: Int, depth: Int): LCEntry = {
    val cacheLevel = depth - 1
    val cache = lcs(cacheLevel)
    // Throws if no entry at this depth holds tokenIndex.
    cache.find(_.indexMatches(tokenIndex)).get
  }

  def get(lcIndex: Int, depth: Int): LCEntry = {
    val cacheLevel = depth - 1
    val cache = lcs(cacheLevel)
    cache(lcIndex)
  }

  def toHumanReadable: Array[mutable.IndexedSeq[LocationCacheEntryHelper]] = {
    lcs.map(locationCache => locationCache.map(x => new LocationCacheEntryHelper(x)))
  }

  /**
   * Takes a 0-based cache level, not a depth like the other methods.
   */
  def apply(i: Int): LongBuffer = lcs(i)

  def size: Int = lcs.length
}
