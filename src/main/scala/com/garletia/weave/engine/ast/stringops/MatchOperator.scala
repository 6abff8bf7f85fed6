/*
 * Binary operator that tests whether a string fully matches a regex, returning the result as a
 * boolean value at the given location.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.{RegexType, StringType}
import com.garletia.weave.model.values.{BooleanValue, Value}

import scala.util.matching.Regex

object MatchOperator extends BinaryOperator {

  type L = String

  type R = Regex

  override val L: StringType.type = StringType
  override val R: RegexType.type = RegexType

  override def evaluate(leftValue: Value[String], rightValue: Value[Regex], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val pattern = rightValue.evaluate.pattern
    // matches() requires the whole string to match, so "abc" against the pattern b yields false
    // where a find would succeed.
    BooleanValue(pattern.matcher(leftValue.evaluate).matches(), location)
  }
}
