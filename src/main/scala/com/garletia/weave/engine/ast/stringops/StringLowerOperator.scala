/*
 * Unary operator that lowercases a string value and keeps the given location.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{StringValue, Value}

object StringLowerOperator extends UnaryOperator {

  type R = String

  override val R = StringType

  override def evaluate(v: Value[String], location: LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = {
    StringValue(v.evaluate.toLowerCase, location)
  }
}
