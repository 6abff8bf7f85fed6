/*
 * Selects all values under a name among the attributes of any value, delegating to
 * KeyMultiValueSelectorOperator with the attributes coerced to an object.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types.{AnyType, NameType}
import com.garletia.weave.model.values.{ObjectValue, Value}

object ObjectAttributeMultiValueSelectorOperator extends BinaryOperator {


  override val L = AnyType

  override val R = NameType

  override def evaluate(leftValue: Value[_], rightValue: Value[QualifiedName], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    val attrsValue = AttributeHelper.attributesAsObject(leftValue)
    // A value without attributes is searched as an empty object, so the selection runs over no
    // keys instead of stopping here.
    KeyMultiValueSelectorOperator.evaluate(attrsValue.getOrElse(ObjectValue.empty), rightValue, location)
  }
}
