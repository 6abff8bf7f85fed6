/*
 * Reads one numeric field of a zoned date-time, picked by key name through the parent's
 * temporalField, and wraps the int returned by get in a spire Number.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.values.{DateTimeValue, NameValue}
import org.threeten.bp.ZonedDateTime
import spire.math.Number

class DateTimeValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                selectable: ValueNode with DateTimeValue) extends TemporalFieldValueSelectorNode(keyNode, selectable) {

  override def evaluate(implicit ctx: EvaluationContext): T = Number(selectable.evaluate.asInstanceOf[ZonedDateTime].get(temporalField))

}
