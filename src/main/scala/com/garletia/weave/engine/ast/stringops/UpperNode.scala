/*
 * Implements "upper" as a unary operator over string operands and publishes it under that name
 * with a single overload.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{StringValue, Value}

object StringUpperOperator extends UnaryOperator{

  override val R = StringType

  /**
   * No-argument toUpperCase follows the JVM default locale, so under a Turkish locale "i" becomes
   * dotted capital İ.
   */
  override def evaluate(v: R.V, location: LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = StringValue(v.evaluate.toUpperCase, location)
}

object UpperOperator {
  val operator : (String, Seq[UnaryOperator]) = ("upper", Seq(StringUpperOperator))
}
