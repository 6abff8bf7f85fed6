/*
 * Selects all values under a name among the attributes of an array's elements, by gathering each
 * element's attributes as an object and delegating to ArrayMultiValueSelectorOperator.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{ArraySeq, QualifiedName}
import com.garletia.weave.model.types.{ArrayType, NameType}
import com.garletia.weave.model.values.{ArrayValue, Value}

object ArrayAttributeMultiValueSelectorOperator extends BinaryOperator {


  override val L = ArrayType

  override val R = NameType

  override def evaluate(leftValue: Value[ArraySeq], rightValue: Value[QualifiedName], location: LocationCapable)(implicit ctx: EvaluationContext) = {
    val array = leftValue.evaluate
    // Elements without attributes yield None and are dropped, so an array of three elements where
    // only one has attributes becomes a one-object array.
    val attributes = array.flatMap(v => AttributeHelper.attributesAsObject(v))
    ArrayMultiValueSelectorOperator.evaluate(ArrayValue(attributes, location), rightValue, location)
  }

}
