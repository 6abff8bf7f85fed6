/*
 * Binds the name "lower" to the single string lowercasing operator.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.UnaryOperator

object LowerOperator {
  val operator: (String, Seq[UnaryOperator]) = ("lower" -> Seq(StringLowerOperator))
}
