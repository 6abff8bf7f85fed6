/*
 * Groups the type and trait checks as the candidates for 'is'.
 */
package com.garletia.weave.engine.ast.equality

import com.garletia.weave.engine.ast.BinaryOperator

object IsOperator {
  val operator = ("is", Seq[BinaryOperator](IsTypeOperator, IsTraitOperator))
}
