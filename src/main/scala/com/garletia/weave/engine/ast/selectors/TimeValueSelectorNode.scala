/*
 * Reads one time-of-day field of an offset time, picked by key name, as a Number. offsetSeconds is
 * answered from its offset, while date keys such as year make get throw.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.values.{NameValue, TimeValue}
import org.threeten.bp.OffsetTime
import spire.math.Number

class TimeValueSelectorNode(override val keyNode: ValueNode with NameValue,
                            selectable: ValueNode with TimeValue) extends TemporalFieldValueSelectorNode(keyNode, selectable) {

  override def evaluate(implicit ctx: EvaluationContext): T = Number(selectable.evaluate.asInstanceOf[OffsetTime].get(temporalField))

}
