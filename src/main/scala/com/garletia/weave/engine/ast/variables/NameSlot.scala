/*
 * Variable-name AST node with a mutable slot index, plus shared nodes for four built-in names at
 * slots 0 to 3.
 */
package com.garletia.weave.engine.ast.variables

import com.garletia.weave.engine.ast.AstNode

class NameSlot(val name: String, var slot: Int) extends AstNode {
  /**
   * Equality and hashing use only the name, so nodes naming one variable match despite different
   * slots.
   */
  override def equals(other: Any): Boolean = other match {
    case that: NameSlot =>
      name == that.name
    case _ => false
  }

  override def hashCode(): Int = {
    val state = Seq(name)
    state.map(_.hashCode()).foldLeft(0)((a, b) => 31 * a + b)
  }
}

object NameSlot {

  lazy val $ = new NameSlot("$", 0)

  lazy val $$ = new NameSlot("$$", 1)

  lazy val $now = new NameSlot("now", 2)

  lazy val $random = new NameSlot("random", 3)

  def apply(name: String, slot: Int = -1): NameSlot = new NameSlot(name, slot)
}
