/*
 * Evaluates a field selector on a local date-time by the same path as the zoned operator:
 * DateFieldHelper maps the name to a temporal field, LocalDateTime.get reads it, and the int
 * becomes a NumberValue at the selector's location.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{LocalDateTimeType, NameType}
import com.garletia.weave.model.values.{NumberValue, Value}
import spire.math.Number
import org.threeten.bp.LocalDateTime

object LocalDateTimeValueSelectorOperator extends BinaryOperator {
  override val L = LocalDateTimeType
  override val R = NameType

  /**
   * All DateFieldHelper fields resolve except offsetSeconds, which LocalDateTime.get rejects
   * because the value has no zone or offset.
   */
  override def evaluate(leftValue: Value[LocalDateTime], rightValue: Value[QualifiedName], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    // Any exception from the field lookup or from get propagates, so no fallback number is ever
    // produced.
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalField(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
