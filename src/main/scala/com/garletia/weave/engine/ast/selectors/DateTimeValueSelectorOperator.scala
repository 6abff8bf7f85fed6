/*
 * Evaluates a field selector on a zoned date-time: DateFieldHelper maps the right-hand name to a
 * temporal field, that field is read from the left value, and the int result becomes a NumberValue
 * tagged with the selector's location.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{DateTimeType, NameType}
import com.garletia.weave.model.values.{NumberValue, Value}
import org.threeten.bp.ZonedDateTime
import spire.math.Number

object DateTimeValueSelectorOperator extends BinaryOperator {
  override val L = DateTimeType
  override val R = NameType

  /**
   * Every name DateFieldHelper knows resolves here, including offsetSeconds. For example, a +01:00
   * offset gives 3600, and 10:15:30.250 gives milliseconds 250.
   */
  override def evaluate(leftValue: Value[ZonedDateTime], rightValue: Value[QualifiedName], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    // ZonedDateTime.get throws for a field the type cannot supply or whose value exceeds an int,
    // and nothing here catches it.
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalField(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
