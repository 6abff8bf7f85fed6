/*
 * Reads one numeric component of a local date, such as its year or month, by resolving the name
 * through the date field table and wrapping the result as a number. Time-of-day fields like hour
 * are not supported on a local date, so threeten throws on them.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{LocalDateType, NameType}
import com.garletia.weave.model.values.{NumberValue, Value}
import spire.math.Number
import org.threeten.bp.LocalDate

object LocalDateValueSelectorOperator extends BinaryOperator {
  override val L = LocalDateType
  override val R = NameType

  override def evaluate(leftValue: Value[LocalDate], rightValue: Value[QualifiedName], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    // For a date in its third month, month gives 3 and quarter gives 1. The number carries the
    // selector's location.
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalField(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
