/*
 * Implements "trim" as a unary operator over string operands and publishes it with its single
 * overload.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{StringValue, Value}

object StringTrimOperator extends UnaryOperator{

  override val R = StringType

  /**
   * Java's trim drops leading and trailing characters up to U+0020, so "  ab\t" yields "ab", and
   * the result keeps the operand's location.
   */
  override def evaluate(v: R.V, location: LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = StringValue(v.evaluate.trim, location)
}

object TrimOperator {
  val operator : (String, Seq[UnaryOperator]) = ("trim", Seq(StringTrimOperator))
}
