/*
 * Builds a node's qualified name from its local name and namespace once, then reuses it on later
 * evaluations.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.{Namespace, QualifiedName}
import com.garletia.weave.model.values.{NameValue, Value}
import org.w3c.dom.Node

class XmlName(node : Node, loc : XmlLocation) extends Value with NameValue {
  lazy val kv = {
    // No namespace URI gives None; otherwise the prefix and URI form the namespace, and the prefix
    // may be null.
    val ns = if (node.getNamespaceURI == null) None else Some(Namespace(node.getPrefix, node.getNamespaceURI))
    QualifiedName(node.getLocalName, ns)
  }
  
  override def evaluate(implicit ctx: EvaluationContext): QualifiedName = kv

  override def location(): Location = loc
}
