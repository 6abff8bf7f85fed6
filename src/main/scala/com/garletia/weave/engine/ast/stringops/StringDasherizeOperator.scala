/*
 * A unary operator that accepts only string operands and returns their dasherized form from
 * Inflector.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{StringValue, Value}

object StringDasherizeOperator extends UnaryOperator {

  override val R: StringType.type = StringType

  override def evaluate(v: Value[String], location : LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = {
    // The operand is evaluated once, and the new string takes the caller's location rather than
    // the operand's own.
    StringValue(
      Inflector.dasherize(v.evaluate()),
      location
    )
  }
}
