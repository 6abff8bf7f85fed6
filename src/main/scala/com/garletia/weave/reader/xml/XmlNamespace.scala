/*
 * Reads a node's prefix and namespace URI afresh into a Namespace at each evaluation; DOM returns
 * null for either when the node has none, and that null is passed on.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.Namespace
import com.garletia.weave.model.values.{NamespaceValue, Value}
import org.w3c.dom.Node

class XmlNamespace(element : Node, loc : XmlLocation) extends Value with NamespaceValue {

  override def evaluate(implicit ctx: EvaluationContext): Namespace = Namespace(element.getPrefix, element.getNamespaceURI)

  override def location(): Location = loc
}
