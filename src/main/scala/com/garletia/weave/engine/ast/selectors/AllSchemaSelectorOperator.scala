/*
 * Returns a value's schema coerced to an object; unlike the attributes selector, a value without a
 * schema yields an empty object rather than an error.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.UnaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.types.{AnyType, ObjectType}
import com.garletia.weave.model.values.{ObjectValue, Value}

object AllSchemaSelectorOperator extends UnaryOperator {

  override val R = AnyType

  override def evaluate(v: Value[_], location : LocationCapable)(implicit executionContext: EvaluationContext): Value[_] = {
    v.schema match {
      case Some(schema) => ObjectType.coerce(schema)
      case None => ObjectValue.empty
    }
  }
}
