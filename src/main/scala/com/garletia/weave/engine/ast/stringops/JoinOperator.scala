/*
 * Registers the joinBy name with its single array-and-string implementation.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.BinaryOperator

object JoinOperator {
  val operator : (String, Seq[BinaryOperator]) = ("joinBy", Seq(ArrayJoinOperator))
}
