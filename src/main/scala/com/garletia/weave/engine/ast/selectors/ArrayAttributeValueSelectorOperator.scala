/*
 * Selects a name among the attributes of an array's elements, by gathering each element's
 * attributes as an object and delegating to ArrayNameValueSelectorOperator.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{ArraySeq, QualifiedName}
import com.garletia.weave.model.types.{ArrayType, NameType}
import com.garletia.weave.model.values.{ArrayValue, Value}

object ArrayAttributeValueSelectorOperator extends BinaryOperator {


  override val L = ArrayType

  override val R = NameType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[QualifiedName], location: LocationCapable)(implicit ctx: EvaluationContext) = {
    val array = leftValue.evaluate
    // Elements that are not AttributesCapable, or whose attributes are None, add nothing to the
    // rebuilt array.
    val attributes = array.flatMap(v => AttributeHelper.attributesAsObject(v))
    // The rebuilt array takes the selector's location, not the left operand's.
    ArrayNameValueSelectorOperator.evaluate(ArrayValue(attributes, location), rightValue, location)
  }
}
