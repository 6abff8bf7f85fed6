/*
 * Reads one numeric component of a local time, such as hour or minutes, by resolving the name
 * through the date field table and wrapping the result as a number. Date fields like day are not
 * supported on a local time, so threeten throws on them.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{LocalTimeType, NameType}
import com.garletia.weave.model.values.{NumberValue, Value}
import spire.math.Number
import org.threeten.bp.LocalTime
object LocalTimeValueSelectorOperator extends BinaryOperator {
  override val L = LocalTimeType
  override val R = NameType

  override def evaluate(leftValue: Value[LocalTime], rightValue: Value[QualifiedName], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    // For example, at 14:05:30 hour gives 14, minutes gives 5 and seconds gives 30.
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalField(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
