package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location

/**
 * Thrown when an index or range selector reads outside an array or string. The last argument is
 * the size at some call sites and the last index at others, so the message gives only the index.
 */
class IndexOutOfBoundsException(location: Location, index: Int, bound: Int)
  extends ExecutionException(location, s"Index $index is out of range")
