/*
 * Registers the camelize name with its single string-only implementation.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.UnaryOperator

object CamelizeOperator {
  val operator : (String, Seq[UnaryOperator]) = ("camelize", Seq(StringCamelizeOperator))
}
