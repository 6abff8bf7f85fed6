/*
 * Exposes "underscore" as a string-only unary operator whose conversion is delegated entirely to
 * Inflector.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{StringValue, Value}

object StringUnderscoreOperator extends UnaryOperator{

  override val R = StringType

  /**
   * Evaluates the operand first, then wraps Inflector's result in a new StringValue that carries
   * the call site's location.
   */
  override def evaluate(v: R.V, location: LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = StringValue(Inflector.underscore(v.evaluate), location)
}

object UnderscoreOperator {
  val operator : (String, Seq[UnaryOperator]) = ("underscore", Seq(StringUnderscoreOperator))
}
