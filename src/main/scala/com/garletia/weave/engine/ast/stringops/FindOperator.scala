/*
 * Pairs the name "find" with its regex and plain-string search operator variants.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.BinaryOperator

object FindOperator {
  val operator: (String, Seq[BinaryOperator]) = ("find" -> Seq(StringFindRegexOperator, StringFindStringOperator))
}
