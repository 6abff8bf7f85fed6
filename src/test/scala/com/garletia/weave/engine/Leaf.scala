package com.garletia.weave.engine

import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.location.WeaveLocation
import com.garletia.weave.model.values.Value

/**
 * The tests' leaf node: the parser that makes literal nodes is not part of the library.
 */
case class Leaf(value: Value[_], at: WeaveLocation = ValueNode.noSourceLocation) extends ValueNode[Any] {
  override def doExecute(implicit ctx: EvaluationContext): Value[Any] = value

  override def location(): WeaveLocation = at
}
