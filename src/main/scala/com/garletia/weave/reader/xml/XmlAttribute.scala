/*
 * Exposes a DOM attribute as a name/value pair whose name and value both wrap the same Attr and
 * report the same location.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.NameValuePair
import com.garletia.weave.model.values.{NameValuePairValue, Value}
import com.garletia.weave.model.values.StringValue
import org.w3c.dom.Attr

class XmlAttribute(attr : Attr, loc : XmlLocation) extends Value with NameValuePairValue {

  class XmlAttributeValue(attr : Attr, loc : XmlLocation) extends StringValue {

    override def evaluate(implicit ctx: EvaluationContext): String = {
      attr.getValue
    }

    override def location(): Location = loc
  }

  /**
   * Builds a new pair on each call; the attribute text is read only when that inner value is
   * itself evaluated.
   */
  override def evaluate(implicit ctx: EvaluationContext): NameValuePair = {
    new NameValuePair(new XmlName(attr, loc), new XmlAttributeValue(attr, loc))
  }

  override def location(): Location = loc
}
