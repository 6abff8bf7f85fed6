/*
 * A location variant that also exposes a name string.
 */
package com.garletia.weave.engine.location

trait InputLocation extends Location {
  def name: String
}
