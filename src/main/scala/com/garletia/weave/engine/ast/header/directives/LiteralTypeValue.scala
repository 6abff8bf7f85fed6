/*
 * Wraps a type expression as a named type, reporting the name's location and delegating schema to
 * the expression.
 */
package com.garletia.weave.engine.ast.header.directives

import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.variables.NameSlotNode
import com.garletia.weave.engine.location.Location
import com.garletia.weave.engine.{EvaluationContext, ExecutionContext}
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.{SchemaValue, TypeValue}

class LiteralTypeValue(variable : NameSlotNode, t : ValueNode with TypeValue, ctx : ExecutionContext) extends TypeValue {

  /**
   * Lazy: t is evaluated once, with the context captured at construction, and later evaluate calls
   * ignore their own context.
   */
  lazy val _type = Type.extend(variable.name, t.evaluate(ctx))

  override def location(): Location = variable.location()

  override def evaluate(implicit ctx: EvaluationContext): T = _type

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = t.schema
}
