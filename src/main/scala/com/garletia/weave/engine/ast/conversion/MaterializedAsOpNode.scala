/*
 * Reports an already computed value under the type and schema of an `as` conversion, passing its
 * value and location through unchanged.
 */
package com.garletia.weave.engine.ast.conversion

import com.garletia.weave.engine.{EvaluationContext, ExecutionContext}
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.{SchemaValue, Value}
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.values.wrappers.DelegateAnyValue

/**
  * Wraps an already materialized value, reporting the type and schema given by an `as` conversion.
  */
class MaterializedAsOpNode(val materializedValue: Value, asType: Type, asSchema: Option[SchemaValue]) extends DelegateAnyValue {

  override def value(implicit ctx: EvaluationContext) : Value= materializedValue

  override def location() : Location = materializedValue.location()

  /**
   * The conversion's schema replaces the wrapped value's own, even when it is None.
   */
  override def schema(implicit ctx: EvaluationContext) : Option[SchemaValue] = asSchema

  /**
   * Compares the reported type, not the wrapped value's own, and evaluates both sides only when
   * the types match.
   */
  override def equals(value: Value)(implicit ctx: EvaluationContext) : Boolean = valueType == value.valueType && evaluate(ctx) == value.evaluate(ctx)

  override def valueType(implicit ctx: EvaluationContext) : Type = asType

  /**
   * Passes this wrapper rather than the wrapped value, so the writer sees the converted type and
   * schema.
   */
  override def write(implicit ctx: ExecutionContext): Unit = ctx.writer.writeValue(this)
}
