/*
 * Builds a binary "<" AST node evaluated by LessThanOperator.
 */
package com.garletia.weave.engine.ast.relational

import com.garletia.weave.engine.ast.{BinaryOpNode, ValueNode}

object LessThanNode {
  def apply(lhs:ValueNode[_], rhs:ValueNode[_]):BinaryOpNode = BinaryOpNode("<", lhs, rhs, LessThanOperator)
}
