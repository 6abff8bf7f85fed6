/*
 * Binary operator that lists every start index of a substring in a string as an array of number
 * values, and the matches it reports never overlap.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.{ArrayValue, NumberValue, Value}
import spire.math.Number

import scala.collection.mutable.ArrayBuffer

object StringFindStringOperator extends BinaryOperator {

  type L = String

  type R = String

  override val L: StringType.type = StringType
  override val R: StringType.type = StringType

  override def evaluate(leftValue: Value[String], rightValue: Value[String], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val resultBuilder = ArrayBuffer[Value[_]]()
    val str = leftValue.evaluate
    val find = rightValue.evaluate
    var index = str.indexOf(find)
    while (index >= 0) {
      resultBuilder += NumberValue(Number(index), location)
      // advance at least one position so an empty search string cannot loop forever
      val next = index + math.max(find.length, 1)
      // Java's indexOf clamps a start past the end, so an empty search would keep returning
      // str.length without this bound; for example "" in "ab" gives 0, 1, 2, and "aa" in "aaa"
      // gives only 0.
      index = if (next > str.length) -1 else str.indexOf(find, next)
    }
    ArrayValue(ArraySeq(resultBuilder.result()), location)
  }
}
