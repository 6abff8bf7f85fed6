package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location

/**
 * Thrown by AllAttributesSelectorOperator when the value has no attributes.
 */
class NoAttributesDefinedException(location: Location) extends ExecutionException(location, "The value has no attributes")
