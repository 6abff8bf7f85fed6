package com.garletia.weave.model.types

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.coercion.ValueTransformer
import com.garletia.weave.model.values.{FunctionValue, Value}

object FunctionType extends Type {

  override type V = FunctionValue

  override def name: String = ":function"

  override def weight: Int = 5

  override def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): FunctionValue =
    ValueTransformer.to(value, schema, locationCapable, ctx)(ValueTransformer.FunctionValueTransformer)

  /**
   * Only a FunctionValue can be called as one; another value of this type, such as a selected
   * function, is coerced to one first.
   */
  override def accepts(value: Value[_])(implicit ctx: EvaluationContext): Boolean = value.isInstanceOf[FunctionValue]
}
