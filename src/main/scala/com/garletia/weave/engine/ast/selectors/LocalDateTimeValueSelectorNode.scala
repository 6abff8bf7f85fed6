/*
 * Reads one field of a local date-time picked by key name and wraps it in a Number. It has no
 * offset, so get throws for offsetSeconds instead of returning a value.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.values.{LocalDateTimeValue, NameValue}
import org.threeten.bp.LocalDateTime
import spire.math.Number

class LocalDateTimeValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                     selectable: ValueNode with LocalDateTimeValue) extends TemporalFieldValueSelectorNode(keyNode, selectable) {

  override def evaluate(implicit ctx: EvaluationContext): T = Number(selectable.evaluate.asInstanceOf[LocalDateTime].get(temporalField))

}
