/*
 * Maps the string operator names to their overloads. Each entry is taken from the operator
 * object's own operator pair, so the name is kept beside the operator. Eight unary and four binary
 * entries are listed.
 */
package com.garletia.weave.engine.ast.stringops

import com.garletia.weave.engine.ast.{BinaryOperator, UnaryOperator}
import com.garletia.weave.engine.module.OpModule

/**
 * The string operators, by name.
 */
object StringModule extends OpModule {

  override def unaryOperators(): Map[String, Seq[UnaryOperator]] = Map(CamelizeOperator.operator, CapitalizeOperator.operator,
    DasherizeOperator.operator, LowerOperator.operator, OrdinalizeOperator.operator, TrimOperator.operator,
    UnderscoreOperator.operator, UpperOperator.operator)

  /**
   * In a Map built this way, a repeated name keeps only its last entry.
   */
  override def binaryOperators(): Map[String, Seq[BinaryOperator]] = Map(EndsWithOperator.operator, FindOperator.operator,
    JoinOperator.operator, MatchesNode.operator)
}
