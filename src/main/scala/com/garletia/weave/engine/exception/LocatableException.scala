/*
 * An exception with a location whose locationString becomes its error line.
 */
package com.garletia.weave.engine.exception

import com.garletia.weave.engine.location.Location

trait LocatableException extends Exception {

  def location: Location

  def formatErrorLine = location.locationString
}
