package com.garletia.weave.engine.exception

import com.garletia.weave.engine.location.Location

/**
 * Base of the errors raised while evaluating, at the location of the expression that failed.
 */
class ExecutionException(val location: Location, message: String = null) extends RuntimeException(message) with LocatableException
