/*
 * Stores a growing sequence of longs in fixed-size pages of 2^exp elements, held in a
 * GrowableArray, so appending never copies the elements already stored. An index splits into a
 * page number (index >> exp) and an offset within that page (index & MAX_PAGE_INDEX). `capacity`
 * counts the slots in the allocated pages and `_size` counts the slots in use. `clear` and
 * `resize` change only `_size`, so later appends write into pages that are already allocated
 * before adding new ones.
 */
package com.garletia.weave.reader.xml

import scala.collection.generic.Growable
import scala.collection.mutable

class LongBuffer(exp: Int = 10) extends Growable[Long] with mutable.IndexedSeq[Long] with mutable.IndexedSeqOptimized[Long, mutable.IndexedSeq[Long]] {
  // Page size is computed by shifting, so exp must be at least 1; the default of 10 gives pages of
  // 1024 longs.
  if (exp <= 0) throw new IllegalArgumentException

  private val PAGE_SIZE = 1 << exp

  private val growableArray = new GrowableArray()
  private var capacity: Int = 0
  private var _size: Int = 0

  /**
   * Because PAGE_SIZE is a power of two, this mask gives index % PAGE_SIZE.
   */
  private val MAX_PAGE_INDEX = PAGE_SIZE - 1

  /**
   * Offset of the next free slot in its page; it is 0 when the used pages are exactly full.
   */
  private def elemCountInLastPage = _size & MAX_PAGE_INDEX

  /**
   * Appends a whole array using page-sized System.arraycopy calls rather than adding one element
   * at a time.
   */
  def ++=(longArray: Array[Long]): LongBuffer = {
    if (longArray == null) throw new NullPointerException
    val (lastPage, lastPageIndex) = if (growableArray.size == 0) {
      val page = new Array[Long](PAGE_SIZE)
      growableArray += page
      capacity = PAGE_SIZE
      (page, 0)
    } else {
      // The min covers the case where `_size` falls exactly on a page boundary past the last
      // allocated page.
      val lastPageIndex = math.min(_size >> exp, growableArray.size - 1)
      (growableArray.getLongArrayAt(lastPageIndex), lastPageIndex)
    }
    val newSize: Int = _size + longArray.length
    // Every new element fits into pages that are already allocated, so no page is created on this
    // branch.
    if (newSize < capacity) {
      val pagesInUse: Int = lastPageIndex + 1
      val fitsInCurrentPages = newSize < (pagesInUse << exp)
      if (fitsInCurrentPages) {
        System.arraycopy(longArray, 0, lastPage, elemCountInLastPage, longArray.length)
      } else {
        val freeSpaceInLastPage = PAGE_SIZE - elemCountInLastPage
        System.arraycopy(longArray, 0, lastPage, elemCountInLastPage, freeSpaceInLastPage)
        val remainderToAdd = longArray.length - freeSpaceInLastPage
        val numOfPagesToAdd = remainderToAdd >> exp
        var alreadyAdded = freeSpaceInLastPage
        var newPageNum = 1
        while (newPageNum <= numOfPagesToAdd) {
          System.arraycopy(longArray, alreadyAdded, growableArray.getLongArrayAt(lastPageIndex + newPageNum), 0,
            PAGE_SIZE)
          alreadyAdded += PAGE_SIZE
          newPageNum += 1
        }
        // The remainder
        System.arraycopy(longArray, alreadyAdded, growableArray.getLongArrayAt(lastPageIndex + newPageNum), 0,
          remainderToAdd & MAX_PAGE_INDEX)
      }
      _size = _size + longArray.length
    } else {
      // Rounds up to whole pages. With exp=2, _size=3, capacity=4 and 6 longs appended, newSize is
      // 9, which needs 3 pages, so 2 pages are added.
      val newTotalPageCount: Int = (newSize >> exp) + (if ((newSize & MAX_PAGE_INDEX) > 0) 1 else 0)
      val currentPageCount = capacity >> exp
      val numOfPagesToAdd = newTotalPageCount - currentPageCount
      // First fill the capacity - _size free slots left in the pages already allocated, which are
      // several after clear() or a shrinking resize.
      for (pageIndex <- (_size >> exp) until growableArray.size) {
        val from = if (pageIndex == _size >> exp) elemCountInLastPage else 0
        // The source offset is the buffer position minus `_size`. In the example, page 0 receives
        // 1 long at offset 3, taken from source index 0.
        System.arraycopy(longArray, (pageIndex << exp) + from - _size, growableArray.getLongArrayAt(pageIndex), from, PAGE_SIZE - from)
      }
      for (pageNum <- 0 until numOfPagesToAdd) {
        val newBuffer = new Array[Long](PAGE_SIZE)
        val isLastPage = pageNum == (numOfPagesToAdd - 1)
        val lengthToCopy = if (isLastPage)
          // Only the part beyond the old capacity goes into the new pages. In the example, the
          // second new page gets 9-4-4=1 long, read from source index 4+4-3=5.
          newSize - PAGE_SIZE * pageNum - capacity
        else
          PAGE_SIZE
        System.arraycopy(longArray, PAGE_SIZE * pageNum + capacity - _size, newBuffer, 0, lengthToCopy)
        growableArray += newBuffer
      }
      _size = _size + longArray.length
      capacity = capacity + numOfPagesToAdd * PAGE_SIZE
    }
    this
  }

  /**
   * When `_size` equals `capacity`, every page is full, so the element goes at offset 0 of a
   * freshly added page.
   */
  final def +=(n: Long): this.type = {
    if (_size < capacity) {
      val longs: Array[Long] = growableArray.getLongArrayAt(_size >> exp)
      longs(elemCountInLastPage) = n
    } else {
      val newBuffer = new Array[Long](PAGE_SIZE)
      capacity = capacity + PAGE_SIZE
      growableArray += newBuffer
      newBuffer(0) = n
    }
    _size = _size + 1
    this
  }

  /**
   * Copies the range [startingOffset, startingOffset+length) into a new array, one page at a time.
   */
  def getLongArray(startingOffset: Int, length: Int): Array[Long] = {
    if (_size <= 0 || startingOffset < 0)
      throw new IllegalArgumentException
    else if (startingOffset + length > _size)
      throw new IndexOutOfBoundsException
    else {
      val result = new Array[Long](length)
      val firstIndex = startingOffset >> exp
      var lastIndex = (startingOffset + length) >> exp
      // An end that falls exactly on a page boundary belongs to the previous page. With exp=2,
      // start 2 and length 6, the end is 8, so the pages used are 0..1, not 0..2.
      if (((startingOffset + length) & MAX_PAGE_INDEX) == 0)
        lastIndex -= 1
      if (firstIndex == lastIndex)
        System.arraycopy(growableArray.getLongArrayAt(firstIndex), startingOffset & MAX_PAGE_INDEX, result, 0, length)
      else {
        var longArrayOffset: Int = 0
        for (index <- firstIndex to lastIndex) {
          val currentChunk = growableArray.getLongArrayAt(index)
          if (index == firstIndex) {
            System.arraycopy(currentChunk, startingOffset & MAX_PAGE_INDEX, result, 0,
              PAGE_SIZE - (startingOffset & MAX_PAGE_INDEX))
            longArrayOffset += (PAGE_SIZE - (startingOffset & MAX_PAGE_INDEX))
          } else if (index == lastIndex) {
            System.arraycopy(currentChunk, 0, result, longArrayOffset, length - longArrayOffset)
          } else {
            System.arraycopy(currentChunk, 0, result, longArrayOffset, PAGE_SIZE)
            longArrayOffset += PAGE_SIZE
          }
        }
      }
      result
    }
  }

  def toLongArray: Array[Long] = {
    if (_size > 0) {
      var remaining = _size
      var i = 0
      val resultArray = new Array[Long](_size)
      var arrayOffset = 0
      while (remaining > 0) {
        val lengthToCopy = Math.min(remaining, PAGE_SIZE)
        System.arraycopy(growableArray.getLongArrayAt(i), 0, resultArray, arrayOffset, lengthToCopy)
        // Moving past a full page is harmless on the last pass, because the loop ends once
        // `remaining` is no longer positive.
        remaining -= PAGE_SIZE
        arrayOffset += PAGE_SIZE
        i += 1
      }
      resultArray
    } else {
      new Array[Long](0)
    }
  }

  final def apply(index: Int): Long = {
    if (index >= size)
      throw new ArrayIndexOutOfBoundsException(index)
    val pageNum = index >> exp
    val offset = index & MAX_PAGE_INDEX
    val page = growableArray.getLongArrayAt(pageNum)
    page(offset)
  }

  /**
   * toInt keeps the low 32 bits of the shifted value, which are the original high word.
   */
  final def upper32At(index: Int) = ((apply(index) & 0xFFFFFFFF00000000L) >> 32).toInt

  /**
   * toInt keeps the low 32 bits of the stored value.
   */
  final def lower32At(index: Int) = apply(index).toInt

  /**
   * Pages and capacity are kept, so following appends overwrite the old contents.
   */
  final def clear() = _size = 0

  /**
   * Only sizes within the allocated capacity are accepted; the Boolean reports whether `_size`
   * changed.
   */
  final def resize(newSize: Int) = {
    val shouldResize = newSize <= capacity && newSize >= 0
    if (shouldResize)
      _size = newSize
    shouldResize
  }

  final def getPageSize = PAGE_SIZE

  final def getCapacity = capacity

  override def size: Int = _size

  override def length: Int = _size

  /**
   * Reads through `apply`, so it sees the size as it is at each step.
   */
  override def iterator: Iterator[Long] = new Iterator[Long] {
    val buffer = LongBuffer.this
    var i: Int = 0

    override def hasNext: Boolean = i < buffer.size

    override def next(): Long = {
      val next = buffer(i)
      i += 1
      next
    }
  }

  override def update(index: Int, newValue: Long): Unit = {
    val pageNum = index >> exp
    val offset = index & MAX_PAGE_INDEX
    val page = growableArray.getLongArrayAt(pageNum)
    page(offset) = newValue
  }
}
