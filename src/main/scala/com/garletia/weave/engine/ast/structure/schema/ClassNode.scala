/*
 * Schema property node that evaluates its single child node and coerces the result into a string
 * value.
 */
package com.garletia.weave.engine.ast.structure.schema

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.Value

class ClassNode(v: ValueNode[_]) extends ValueNode[String] with SchemaProperty with Product1[ValueNode[_]] {

  override def doExecute(implicit executionContext: EvaluationContext): Value[String] = {
    StringType.coerce(v.execute)
  }

  /**
   * Lets generic Product traversal reach the wrapped child.
   */
  override def _1: ValueNode[_] = v
}
