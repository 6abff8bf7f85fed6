/*
 * Registers the capitalize name with its single string-only implementation.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.UnaryOperator

object CapitalizeOperator {
  val operator : (String, Seq[UnaryOperator]) = ("capitalize", Seq(StringCapitalizeOperator))

}
