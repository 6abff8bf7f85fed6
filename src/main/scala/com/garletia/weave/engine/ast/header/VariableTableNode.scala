/*
 * Keeps an ordered table of name slots whose list position is the slot index, also exposed as
 * product elements.
 */
package com.garletia.weave.engine.ast.header

import com.garletia.weave.engine.ast.variables.NameSlot
import com.garletia.weave.engine.ast.AstNode

import scala.collection.mutable.ListBuffer

class VariableTableNode extends AstNode with Product {

  val variables : ListBuffer[NameSlot] = new ListBuffer[NameSlot]()
  // Seeded in this order, these three occupy slots 0, 1 and 2.
  variables.append(NameSlot.$)
  variables.append(NameSlot.$$)
  variables.append(NameSlot.$now)

  override def productElement(n: Int): Any = variables(n)

  /**
    * Returns the associated slot on the variables arrays in the scope.
    */
  def slotOf(variable : NameSlot) : Int = {
    // Linear lookup by equality; an unseen variable is appended, so the first new one gets slot 3.
    var slot = this.variables.indexOf(variable)
    if(slot == -1) {
      this.variables.append(variable)
      slot = this.variables.length - 1
    }
    slot
  }

  override def productArity: Int = variables.length

  override def canEqual(that: Any): Boolean = that.isInstanceOf[VariableTableNode]

}
