/*
 * Pairs the "as" keyword with a sequence holding its one operator implementation.
 */
package com.garletia.weave.engine.ast.conversion

object AsOperators {
  val operator = "as" -> Seq(AsOperator)
}
