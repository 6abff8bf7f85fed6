/*
 * Reads the attributes of a value that is AttributesCapable, either as the raw name sequence or
 * coerced to an object, which the attribute selector operators pass to object and array selectors.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.AttributesCapable
import com.garletia.weave.model.structure.{NameSeq, ObjectSeq}
import com.garletia.weave.model.types.ObjectType
import com.garletia.weave.model.values.Value

object AttributeHelper {

  def attributesAsObject(value: Value[_])(implicit ctx : EvaluationContext): Option[Value[ObjectSeq]] = {
    value match {
      case attributesCapable: AttributesCapable => {
        attributesCapable.attributes match {
          case Some(attrs) => {
            // Only this branch coerces; values that are not AttributesCapable, or whose attributes
            // are None, give None.
            Some(ObjectType.coerce(attrs))
          }
          case _ => None
        }
      }
      case _ => None
    }
  }

  def attributes(value: Value[_])(implicit ctx : EvaluationContext): Option[Value[NameSeq]] = {
    value match {
      case attributesCapable: AttributesCapable => attributesCapable.attributes
      case _ => None
    }
  }
}
