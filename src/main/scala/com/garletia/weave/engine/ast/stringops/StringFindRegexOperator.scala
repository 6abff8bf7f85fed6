package com.garletia.weave.engine.ast.stringops

import java.util.regex.Matcher

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.types.{RegexType, StringType}
import com.garletia.weave.model.values.{ArrayValue, NumberValue, Value}
import spire.math.Number

import scala.collection.mutable.ArrayBuffer
import scala.util.matching.Regex

object StringFindRegexOperator extends BinaryOperator {

  type L = String
  type R = Regex

  override val L: StringType.type = StringType
  override val R: RegexType.type = RegexType

  /**
    * Creates a [[Value]] from the operation between a left and right value.
    *
    * @param leftValue     left [[Value]]
    * @param rightValue    right [[Value]]
    * @param location      location to be used as the location of the new [[Value]]
    * @param ctx the execution context
    * @return the resultant value from doing the right operation from the two received
    */
  override def evaluate(leftValue: Value[String], rightValue: Value[Regex], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val resultBuilder = ArrayBuffer[Value[_]]()
    val matcher: Matcher = rightValue.evaluate.pattern.matcher(leftValue.evaluate)
    while (matcher.find()) {
      val matchBuilder = ArrayBuffer[Value[_]]()
      val count = matcher.groupCount()
      if (count > 0) {
        // The range includes 0, the whole match, so one capture group yields two start offsets;
        // "abab" find /a(b)/ gives [[0,1],[2,3]]. A group that took no part in a match reports -1.
        for (index <- 0 to count) {
          matchBuilder += NumberValue(Number(matcher.start(index)), location)
        }
        resultBuilder += ArrayValue(ArraySeq(matchBuilder.result()), location)
      } else {
        // Without capture groups each match is a bare start offset; "abab" find /a/ gives [0,2].
        resultBuilder += NumberValue(Number(matcher.start()), location)
      }
    }
    ArrayValue(ArraySeq(resultBuilder.result()), location)
  }
}
