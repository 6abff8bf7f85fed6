/*
 * Checks whether a value of any type satisfies a trait, answering the 'is' operator when its right
 * operand is a trait.
 */
package com.garletia.weave.engine.ast.equality

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.traits.Trait
import com.garletia.weave.model.types.{AnyType, TraitType}
import com.garletia.weave.model.values.{BooleanValue, Value}

object IsTraitOperator extends BinaryOperator {

  override val L = AnyType

  override val R = TraitType

  override def evaluate(leftValue: Value[_], rightValue: Value[Trait], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    // The trait is evaluated first, then asked whether it accepts the left value.
    BooleanValue(rightValue.evaluate.accepts(leftValue), location)
  }
}
