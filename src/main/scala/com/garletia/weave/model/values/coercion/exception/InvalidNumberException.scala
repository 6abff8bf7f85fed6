/*
 * Signals text that cannot become a number, keeping the location and the rejected text as case
 * class fields.
 */
package com.garletia.weave.model.values.coercion.exception

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location

case class InvalidNumberException(override val location: Location, value: String) extends ExecutionException(location, s"Cannot coerce '$value' to a number")
