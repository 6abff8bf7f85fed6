/*
 * Implements the joinBy binary operator. It evaluates the left array and the right separator
 * string, then returns one string value that carries the call's location.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{ArrayType, StringType}
import com.garletia.weave.model.values.{StringValue, Value}

object ArrayJoinOperator extends BinaryOperator {

  override val L : ArrayType.type = ArrayType
  override val R : StringType.type = StringType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[String], location : LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val separator = rightValue.evaluate()
    // Each element is coerced to a string before joining. An empty array yields an empty string,
    // and ["a","b"] joined by ", " gives "a, b".
    val strings = leftValue.evaluate().map(f => StringType.coerce(f).evaluate())
    StringValue(
      strings.mkString(separator),
      location
    )
  }
}
