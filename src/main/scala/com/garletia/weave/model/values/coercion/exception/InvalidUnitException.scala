/*
 * Signals a unit name other than the two the message lists, milliseconds or seconds, keeping the
 * rejected unit as a field.
 */
package com.garletia.weave.model.values.coercion.exception

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location

case class InvalidUnitException(override val location: Location, unit: String) extends ExecutionException(location, s"Invalid unit '$unit', expected milliseconds or seconds")
