/*
 * Names the matches operator and builds binary nodes that always apply MatchOperator to both
 * operands.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.{BinaryOpNode, ValueNode}

object MatchesNode {

  val operator = ("matches" -> Seq(MatchOperator))

  def apply(lhs: ValueNode[_], rhs: ValueNode[_]): BinaryOpNode = BinaryOpNode("matches", lhs, rhs, MatchOperator)

}
