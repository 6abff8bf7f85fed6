/*
 * Registers the dasherize name with its single string-only implementation.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.UnaryOperator

object DasherizeOperator {
  val operator : (String, Seq[UnaryOperator]) = ("dasherize", Seq(StringDasherizeOperator))

}
