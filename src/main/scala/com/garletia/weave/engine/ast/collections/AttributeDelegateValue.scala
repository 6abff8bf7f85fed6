/*
 * Wraps a key-value pair so that its value, used on its own, still answers for the key and the
 * key's attributes. ObjectSeq.allValuesOf wraps each matching pair this way. Every member reads
 * the pair anew on each call, and the location comes from the value, not the key.
 */
package com.garletia.weave.engine.ast.collections

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.capabilities.KeyCapable
import com.garletia.weave.model.structure.{KeyValuePair, NameSeq, QualifiedName}
import com.garletia.weave.model.values.Value
import com.garletia.weave.model.values.wrappers.DelegateValue

/**
 * The value of a selected pair that keeps the pair's key and that key's attributes.
 */
class AttributeDelegateValue(pair: KeyValuePair) extends DelegateValue[Any, Value[Any]] with KeyCapable {

  override def value(implicit ctx: EvaluationContext): Value[Any] = pair.value

  override def key()(implicit ctx: EvaluationContext): Value[QualifiedName] = pair.key

  override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = pair.key.attributes

  override def location(): Location = pair.value.location()
}

object AttributeDelegateValue {
  /**
   * Takes the evaluated pair, so a pair's value is read only when a member asks for it.
   */
  def apply(pair: KeyValuePair): AttributeDelegateValue = new AttributeDelegateValue(pair)
}
