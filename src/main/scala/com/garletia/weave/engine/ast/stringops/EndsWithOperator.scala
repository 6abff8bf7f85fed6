/*
 * Registers the endsWith name with its single string-and-string implementation.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.BinaryOperator

object EndsWithOperator {
  val operator : (String, Seq[BinaryOperator]) = ("endsWith", Seq(StringEndsWithOperator))
}
