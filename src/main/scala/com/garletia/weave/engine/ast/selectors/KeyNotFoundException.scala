package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.QualifiedName

/**
 * Thrown when a selector names a key, field or unit that is not there.
 */
class KeyNotFoundException(location: Location, name: QualifiedName)
  extends ExecutionException(location, s"There is no key named '${name.name}'")
