/*
 * Pairs an XML key with any value and a location, building the KeyValuePair on first evaluation
 * and returning that same instance every time after.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values.{KeyValuePairValue, Value}

case class XmlKeyValuePair(key : XmlKey, value : Value, loc : XmlLocation) extends KeyValuePairValue {
  lazy val kv = KeyValuePair(key, value)
  
  override def evaluate(implicit ctx: EvaluationContext): KeyValuePair = kv

  override def location(): Location = loc
}
