/*
 * Three ways to report a location: implement it directly, forward to a delegate on each call, or
 * always answer UnknownLocation.
 */
package com.garletia.weave.engine.location

trait LocationCapable {
  def location(): Location
}

trait DelegateLocationCapable extends LocationCapable {
  val delegate: LocationCapable

  override def location(): Location = delegate.location()
}


trait EmptyLocationCapable extends LocationCapable {
  override def location(): Location = UnknownLocation
}


object UnknownLocationCapable extends EmptyLocationCapable
