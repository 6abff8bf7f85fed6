/*
 * Yields an element's text by joining the data of its direct Text children in document order.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.values.{ StringValue, Value }
import org.w3c.dom.{Node, Text}

class XmlValue(element : Node, position : XmlLocation) extends Value with StringValue {

  override def evaluate(implicit ctx: EvaluationContext): String = {
    val result = new StringBuilder()
    val nodes = element.getChildNodes
    for ( index <- 0 until nodes.getLength ) {
      nodes.item(index) match {
        // CDATA sections are Text nodes too, so they are kept; child elements and comments are
        // skipped with all their content, so <a>x<b>y</b>z</a> yields xz.
        case text : Text  =>
          result.append(text.getData)
        case _ =>
      }
    }
    result.toString
  }

  override def location(): Location = position
}
