/*
 * Selects one character of a string by numeric index and returns it as a one-character string; a
 * negative index counts back from the end, and an out-of-range index becomes an
 * IndexOutOfBoundsException with the selector location, index and string length.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.{StringValue, Value}
import spire.math.Number

object StringIndexSelectorOperator extends BinaryOperator {

  override val L = StringType
  override val R = NumberType

  override def evaluate(leftValue: Value[String], rightValue: Value[Number], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val str = leftValue.evaluate
    val index = rightValue.evaluate.toInt
    try {
      if (index >= 0) {
        StringValue(str(index).toString, location)
      } else {
        // Negative indexes count from the end of the string
        StringValue(str(str.length + index).toString, location)
      }
    } catch {
      // For "hello", index -1 reads str(4) and gives "o", while -6 reads str(-1), whose
      // StringIndexOutOfBoundsException is a java.lang.IndexOutOfBoundsException and is caught
      // here.
      case _: java.lang.IndexOutOfBoundsException => throw new IndexOutOfBoundsException(location.location(), index, str.length)
    }
  }
}
