/*
 * Schema property node holding one child expression; executing it runs that child and coerces the
 * outcome to a string.
 */
package com.garletia.weave.engine.ast.structure.schema

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.types.StringType
import com.garletia.weave.model.values.Value

class FormatNode(v: ValueNode[_]) extends ValueNode[String] with SchemaProperty with Product1[ValueNode[_]] {

  override def doExecute(implicit executionContext: EvaluationContext): Value[String] = {
    StringType.coerce(v.execute)
  }

  /**
   * Sole product element, since Product1 fixes productArity at one.
   */
  override def _1: ValueNode[_] = v
}
