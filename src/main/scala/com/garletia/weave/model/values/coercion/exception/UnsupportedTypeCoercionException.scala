/*
 * Signals a coercion between types that has no rule; with detail Some("x") the message gets ": x"
 * appended, and with None nothing is added.
 */
package com.garletia.weave.model.values.coercion.exception

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.types.Type

case class UnsupportedTypeCoercionException(override val location: Location, actual: Type, expected: Type, detail: Option[String] = None)
  extends ExecutionException(location, s"Cannot coerce a $actual to a $expected${detail.map(": " + _).getOrElse("")}")
