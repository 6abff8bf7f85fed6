/*
 * Exposes a DOM node's element children as a lazily built object of key-value pairs. Each
 * evaluation creates a fresh single-pass sequence. Text-only children become leaf values and
 * others recurse as nested XmlObject instances, each located under its node name.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.ObjectSeq
import com.garletia.weave.model.values.{KeyValuePairValue, ObjectValue}
import org.w3c.dom.{Element, NodeList, Node => DomNode, Text => DomText}

class XmlObject(element: DomNode, position : XmlLocation) extends ObjectValue {

  override def evaluate(implicit ctx: EvaluationContext): T = {

    new ObjectSeq {

      private val childs: NodeList = element.getChildNodes
      // Walks the NodeList by index; text, comment and other non-element nodes are then dropped,
      // so text mixed among elements yields no pair.
      private val it = new Iterator[DomNode] {
        var c = 0

        override def hasNext: Boolean = c < childs.getLength

        override def next(): DomNode = {
          val n: DomNode = childs.item(c)
          c += 1
          n
        }
      }.collect { case element: Element => element }.map(e => {
        if (isSimpleType(e)) {
          XmlKeyValuePair(new XmlKey(e, position.child(e.getNodeName)), new XmlValue(e, position.child(e.getNodeName)), position)
        } else {
          XmlKeyValuePair(new XmlKey(e, position.child(e.getNodeName)), new XmlObject(e, position.child(e.getNodeName)), position)
        }
      })

      override def hasNext: Boolean = it.hasNext

      override def next(): KeyValuePairValue = it.next()
    }
  }

  // An element is simple when every child node is a text node
  def isSimpleType(element : DomNode) : Boolean = {
    val nodes = element.getChildNodes
    (0 until nodes.getLength) forall(index => nodes.item(index) match {
      case text: DomText => true
      case _ => false
    })
  }

  override def location(): Location = position
}
