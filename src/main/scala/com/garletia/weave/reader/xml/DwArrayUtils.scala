package com.garletia.weave.reader.xml

/**
 * Small helpers over primitive arrays.
 */
object DwArrayUtils {

  def contains(array: Array[Int], element: Int): Boolean = {
    var i = 0
    while (i < array.length && array(i) != element) i += 1
    i < array.length
  }
}
