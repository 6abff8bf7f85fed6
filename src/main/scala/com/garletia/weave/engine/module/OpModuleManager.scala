/*
 * Merges the collections, string and math operator modules into one OpModule by asking each module
 * in turn. A lookup by name joins the matches from all modules in list order. The full maps are
 * flattened into a single map.
 */
package com.garletia.weave.engine.module

import com.garletia.weave.engine.ast.collections.CollectionsModule
import com.garletia.weave.engine.ast.math.MathModule
import com.garletia.weave.engine.ast.stringops.StringModule
import com.garletia.weave.engine.ast.{BinaryOperator, UnaryOperator}

/**
  * Operator modules manager
  */
object OpModuleManager extends OpModule {

  val modules: Seq[OpModule] = Seq[OpModule](CollectionsModule, StringModule, MathModule)

  override def unaryOperators(): Map[String, Seq[UnaryOperator]] = {
    // If two modules register the same operator name, toMap keeps the later module's sequence and
    // drops the earlier one rather than merging them.
    modules.flatMap(m => m.unaryOperators()).toMap
  }

  override def binaryOperators(): Map[String, Seq[BinaryOperator]] = {
    modules.flatMap(m => m.binaryOperators()).toMap
  }

  override def unaryOperators(name: String): Seq[UnaryOperator] = {
    modules.flatMap(m => m.unaryOperators(name))
  }

  override def binaryOperators(name: String): Seq[BinaryOperator] = {
    modules.flatMap(m => m.binaryOperators(name))
  }
}
