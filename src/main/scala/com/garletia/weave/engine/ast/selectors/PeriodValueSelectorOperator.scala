/*
 * Reads how much of one unit a temporal amount holds, resolving the name through the unit table
 * and wrapping the count as a number. The amount answers only units it supports, and threeten
 * throws for any other unit.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{NameType, PeriodType}
import com.garletia.weave.model.values.{NumberValue, Value}
import org.threeten.bp.temporal.TemporalAmount
import spire.math.Number

object PeriodValueSelectorOperator extends BinaryOperator {
  override val L = PeriodType
  override val R = NameType

  override def evaluate(leftValue: Value[TemporalAmount], rightValue: Value[QualifiedName], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    // Get returns the stored component rather than a converted total: for a period of one year,
    // two months and three days, months gives 2, not 14.
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalUnit(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
