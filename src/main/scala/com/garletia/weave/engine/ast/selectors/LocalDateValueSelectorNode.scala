/*
 * Reads one date field of a local date, picked by key name, as a Number. Time-of-day keys such as
 * hour or seconds make get throw, because a LocalDate has no time.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.values.{LocalDateValue, NameValue}
import org.threeten.bp.LocalDate
import spire.math.Number

class LocalDateValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                 selectable: ValueNode with LocalDateValue) extends TemporalFieldValueSelectorNode(keyNode, selectable) {

  override def evaluate(implicit ctx: EvaluationContext): T = Number(selectable.evaluate.asInstanceOf[LocalDate].get(temporalField))

}
