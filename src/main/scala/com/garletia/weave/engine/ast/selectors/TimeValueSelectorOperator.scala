/*
 * Reads one numeric component of a time with an offset, such as hour or offsetSeconds, by
 * resolving the name through the date field table and wrapping the result as a number. Date fields
 * like day are not supported on this type, so threeten throws on them.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{NameType, TimeType}
import com.garletia.weave.model.values.{NumberValue, Value}
import spire.math.Number
import org.threeten.bp.OffsetTime
object TimeValueSelectorOperator extends BinaryOperator {

  override val L = TimeType
  override val R = NameType

  override def evaluate(leftValue: Value[OffsetTime], rightValue: Value[QualifiedName], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    // With an offset of plus two hours, offsetSeconds gives 7200.
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalField(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
