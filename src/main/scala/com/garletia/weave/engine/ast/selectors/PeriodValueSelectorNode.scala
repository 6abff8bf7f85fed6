/*
 * Reads how much of one unit a temporal amount holds, picked by key name through temporalUnit, as
 * a Number. Which units answer depends on the amount, and a Period answers only years, months and
 * days.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.values.{NameValue, PeriodValue}
import org.threeten.bp.temporal.TemporalAmount
import spire.math.Number

class PeriodValueSelectorNode(override val keyNode: ValueNode with NameValue,
                              selectable: ValueNode with PeriodValue) extends TemporalUnitValueSelectorNode(keyNode, selectable) {

  override def evaluate(implicit ctx: EvaluationContext): T = Number(selectable.evaluate.asInstanceOf[TemporalAmount].get(temporalUnit))

}
