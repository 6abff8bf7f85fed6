/*
 * Binds the name "ordinalize" to the number ordinalizing unary operator.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.UnaryOperator

object OrdinalizeOperator {
  val operator: (String, Seq[UnaryOperator]) = ("ordinalize" -> Seq(NumberOrdinalizeOperator))
}
