/*
 * Decides emptiness by the value's type. Null is always empty, and a string is empty when it has
 * no characters. Arrays, objects and attributes are empty when their content has no element. Any
 * other type is never empty.
 */
package com.garletia.weave.model.traits

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.types.{ArrayType, AttributesType, NullType, ObjectType, StringType}
import com.garletia.weave.model.values.Value

/**
 * Accepts null and the empty string, array, object and attributes.
 */
object EmptyTrait extends Trait {

  override def name: String = "empty"

  override def accepts(value: Value[_])(implicit ctx: EvaluationContext): Boolean = value.valueType match {
    case NullType => true
    case StringType => value.evaluate[String].isEmpty
    // isEmpty only asks whether a next element exists and reads none.
    case ArrayType | ObjectType | AttributesType => value.evaluate[Iterator[_]].isEmpty
    case _ => false
  }
}
