/*
 * Collects the attributes of each item of an array into a new array value located at the selector,
 * skipping items that contribute nothing.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.traits.EmptyTrait
import com.garletia.weave.model.types.ArrayType
import com.garletia.weave.model.values.{ArrayValue, Value}

object ArrayAllAttributesSelectorOperator extends UnaryOperator  {

  override val R = ArrayType

  override def evaluate(v: Value[ArraySeq], location : LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = {
    val array = v.evaluate
    // flatMap drops items for which the helper returns None, so for items [a, b, c] where only b
    // has attributes the result has one element.
    val attributes = array.flatMap(item => {
      val option = AttributeHelper.attributesAsObject(item)
      option match {
        // An attributes object that EmptyTrait accepts is also dropped, so only non-empty
        // attribute objects reach the result.
        case Some(o) if EmptyTrait.accepts(o) =>
          None
        case _ =>
          option
      }
    })
    ArrayValue(attributes, location)
  }
}
