/*
 * A binary operator over two strings that reports whether the left string finishes with the right
 * one, returned as a boolean value.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{BooleanValue, Value}

object StringEndsWithOperator extends BinaryOperator {
  override val L: StringType.type = StringType
  override val R: StringType.type = StringType
  override def evaluate(l: Value[String], r: Value[String], location : LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = {
    // This delegates to String.endsWith, so an empty right operand always gives true, and
    // "report.csv" with ".csv" gives true.
    BooleanValue(
      l.evaluate().endsWith(r.evaluate()),
      location)
  }
}
