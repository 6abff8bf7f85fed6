/*
 * Execution error raised at a source location when a filter selector's condition matches no
 * element.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location

class EmptyFilterSelectorException(location:Location) extends ExecutionException(location) {

  override def getMessage: String = "Filter condition didn't match any result."
}
