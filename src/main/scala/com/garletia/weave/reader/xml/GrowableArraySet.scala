package com.garletia.weave.reader.xml

/**
 * A GrowableArray that keeps each element once, in the order of first addition; add gives the
 * element's index.
 */
class GrowableArraySet[T <: AnyRef] extends GrowableArray {

  def add(element: T): Int = {
    val index = (0 until size).indexWhere(objectArray(_) == element)
    if (index >= 0) index
    else {
      this += element
      size - 1
    }
  }

  override def apply(index: Int): T = super.apply(index).asInstanceOf[T]
}
