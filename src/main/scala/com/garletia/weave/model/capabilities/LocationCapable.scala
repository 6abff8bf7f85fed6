/*
 * Gives values a source location: implementers supply their own, forward to a delegate, or report
 * the unknown location, as the shared UnknownLocationCapable object does.
 */
package com.garletia.weave.model.capabilities

import com.garletia.weave.engine.location.{Location, UnknownLocation}

trait LocationCapable {
  def location() : Location
}

/**
  * Delegating LocationCapable behavior
  */
trait DelegateLocationCapable extends LocationCapable {

  val delegate : LocationCapable

  override def location() : Location = delegate.location()
}

trait EmptyLocationCapable extends LocationCapable {

  override def location() : Location = UnknownLocation

}

object UnknownLocationCapable extends EmptyLocationCapable
