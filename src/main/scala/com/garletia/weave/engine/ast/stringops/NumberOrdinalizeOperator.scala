/*
 * Unary operator that turns a number into a string value through Inflector's ordinalize.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.NumberType
import com.garletia.weave.model.values.{StringValue, Value}
import spire.math.Number

object NumberOrdinalizeOperator extends UnaryOperator {

  type R = Number

  override val R = NumberType

  override def evaluate(v: Value[Number], location: LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = {
    // The number is narrowed with toInt before ordinalizing, so the string is built from that Int
    // rather than from the full number.
    StringValue(Inflector.ordinalize(v.evaluate.toInt), location)
  }
}
