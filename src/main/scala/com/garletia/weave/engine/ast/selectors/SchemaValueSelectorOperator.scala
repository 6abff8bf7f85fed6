/*
 * Selects a named entry from the schema attached to any value. The schema is coerced to an object,
 * and the name is then looked up in it through ObjectNameValueSelectorOperator.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._

object SchemaValueSelectorOperator extends BinaryOperator {

  override val L = AnyType
  override val R = NameType

  override def evaluate(leftValue: Value[_], rightValue: Value[QualifiedName], location: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    leftValue.schema() match {
      case Some(schema) =>
        ObjectNameValueSelectorOperator.evaluate(ObjectType.coerce(schema), rightValue, location)
      // A value without a schema yields NullValue instead of an error.
      case _ => NullValue
    }
  }

}
