/*
 * The contract for rendering a location as text, with an "Unknown" fallback.
 */
package com.garletia.weave.engine.location

trait Location {

  def locationString: String
}

object UnknownLocation extends Location {
  override def locationString: String = "Unknown"
}
