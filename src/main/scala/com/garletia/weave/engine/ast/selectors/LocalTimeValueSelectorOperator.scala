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
  override type LeftType = LocalTimeType.type
  override type LeftWeaveType = LocalTime

  override type RightType = NameType.type
  override type RightWeaveType = QualifiedName

  override val L: LeftType = LocalTimeType
  override val R: RightType = NameType

  /**
   * Only nanoseconds through hour resolve. Date fields and offsetSeconds are rejected by
   * LocalTime.get because a local time carries neither.
   */
  override def evaluate(leftValue: Value[LeftWeaveType], rightValue: Value[RightWeaveType], locationCapable: LocationCapable)
                       (implicit ctx: EvaluationContext): Value[_] = {
    NumberValue(Number(leftValue.evaluate.get(DateFieldHelper.temporalField(rightValue.evaluate, locationCapable))), locationCapable)
  }
}
