/*
 * Reads one time-of-day field of a local time, picked by key name, as a Number. Date keys such as
 * year or day and offsetSeconds make get throw, since a LocalTime has none.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.values.{LocalTimeValue, NameValue}
import org.threeten.bp.LocalTime
import spire.math.Number

class LocalTimeValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                 selectable: ValueNode with LocalTimeValue) extends TemporalFieldValueSelectorNode(keyNode, selectable) {

  override def evaluate(implicit ctx: EvaluationContext): T = Number(selectable.evaluate.asInstanceOf[LocalTime].get(temporalField))
}
