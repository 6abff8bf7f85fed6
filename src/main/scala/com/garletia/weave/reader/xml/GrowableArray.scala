/*
 * An append-only buffer of object references. When it is full, it grows by a fixed 16 slots and
 * copies the existing entries across. clear only resets the size, so old references remain in the
 * array until they are overwritten.
 */
package com.garletia.weave.reader.xml

import GrowableArray._

import scala.collection.generic.Growable

object GrowableArray{

  val GROWTH_INC: Int = 16

  val DEFAULT_INIT_CAPACITY: Int = 16
}

class GrowableArray(initialCapacity : Int = DEFAULT_INIT_CAPACITY) extends Growable[AnyRef]{
  
  protected var capacity = initialCapacity
  protected var _size = 0
  protected var objectArray : Array[AnyRef] = new Array[AnyRef](initialCapacity)

  def apply(index: Int): AnyRef = {
    // Any index at or past the current size throws, even when it is within capacity.
    if (index >= _size) throw new IndexOutOfBoundsException
    objectArray(index)
  }

  def getLongArrayAt(index: Int): Array[Long] = objectArray(index).asInstanceOf[Array[Long]]

  override def +=(obj: AnyRef): this.type = {
    if (_size == capacity) {
      increaseCapacity()
    }
    objectArray(_size) = obj
    _size += 1
    this
  }

  private def increaseCapacity() {
    // For example, the 17th append on the default capacity copies the 16 entries into a 32-slot
    // array.
    val newArray = new Array[AnyRef](capacity + GROWTH_INC)
    System.arraycopy(objectArray, 0, newArray, 0, capacity)
    objectArray = newArray
    capacity += GROWTH_INC
  }

  def clear(): Unit = {
    _size = 0
  }

  def size: Int = _size

  def getCapacity: Int = capacity
}
