/*
 * Returns a value's attributes coerced to an object, throwing NoAttributesDefinedException at the
 * selector's location when the value cannot carry attributes or carries none.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.{AttributesCapable, LocationCapable}
import com.garletia.weave.model.types.{AnyType, ObjectType}
import com.garletia.weave.model.values.Value

object AllAttributesSelectorOperator extends UnaryOperator{

  override val R = AnyType

  override def evaluate(rightValue : Value[_], location : LocationCapable)(implicit ctx : EvaluationContext) : Value[_] = {
    rightValue match {
      case attributesCapable : AttributesCapable =>
        attributesCapable.attributes match {
          case Some(attrs) => ObjectType.coerce(attrs)
          // A value that can hold attributes but has none fails exactly like one that cannot hold
          // them, so callers see one error for both cases.
          case None => throw new NoAttributesDefinedException(location.location)
        }
      case _ => throw new NoAttributesDefinedException(location.location)
    }
  }
}
