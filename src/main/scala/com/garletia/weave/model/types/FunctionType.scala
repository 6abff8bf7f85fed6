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
}
