package com.garletia.weave.engine.ast.header

import com.garletia.weave.engine.ast.variables.NameSlotNode
import com.garletia.weave.engine.ast.{Node, PositionableNode}

import scala.collection.mutable.ListBuffer

class VariableTableNode extends Node with Product with PositionableNode {

  val variables : ListBuffer[NameSlotNode] = new ListBuffer[NameSlotNode]()
  // Slots 0, 1 and 2 always hold $, $$ and $now, in this order.
  variables.append(NameSlotNode.$)
  variables.append(NameSlotNode.$$)
  variables.append(NameSlotNode.$now)

  override def productElement(n: Int): Any = variables(n)

  /**
    * Returns the associated slot on the variables arrays in the scope.
    */
  def slotOf(variable : NameSlotNode) : Int = {
    // An equal variable reuses its existing slot; a new one is appended, so existing slots never
    // shift.
    var slot = this.variables.indexOf(variable)
    if(slot == -1) {
      this.variables.append(variable)
      slot = this.variables.length - 1
    }
    slot
  }

  override def productArity: Int = variables.length

}
