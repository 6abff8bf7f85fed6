package com.garletia.weave.model.structure

/**
 * A cursor over values already held in memory. size, toSeq and apply look at the elements not yet
 * read and do not move the cursor.
 */
trait IndexedIterator[A] extends Iterator[A] {

  protected def values: IndexedSeq[A]

  private var position = 0

  override def hasNext: Boolean = position < values.length

  override def next(): A = {
    if (!hasNext) Iterator.empty.next()
    position += 1
    values(position - 1)
  }

  def apply(index: Int): A = toSeq(index)

  override def size: Int = values.length - position

  override def toSeq: IndexedSeq[A] = values.drop(position)
}
