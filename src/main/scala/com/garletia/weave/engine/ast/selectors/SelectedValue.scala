/*
 * Wraps a value picked from an object so that it behaves like that value while also exposing the
 * key and attributes it was selected by. Key and attributes are not stored; each request evaluates
 * the source object again and looks up the same name.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{KeyCapable, LocationCapable}
import com.garletia.weave.model.structure.{NameSeq, ObjectSeq, QualifiedName}
import com.garletia.weave.model.values.{KeyValue, Value}
import com.garletia.weave.model.values.wrappers.DelegateValue
import com.garletia.weave.engine.location.Location

class SelectedValue(selectedValue: Value[_], leftValue: Value[ObjectSeq], rightValue: Value[QualifiedName], locationCapable: LocationCapable) extends DelegateValue[Any, Value[Any]] with KeyCapable {

  override def value(implicit ctx: EvaluationContext): Value[_] = selectedValue

  override def location: Location = locationCapable.location

  /**
   * Attributes are looked up on the source object by name, so they are resolved on each call.
   */
  override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = leftValue.evaluate.attributesOf(rightValue)(ctx)

  /**
   * If the object does not report a key for the name, an undefined key is returned rather than an
   * error.
   */
  override def key()(implicit ctx: EvaluationContext): Value[QualifiedName] = leftValue.evaluate.key(rightValue)(ctx) match {
    case Some(k) => k
    case None => KeyValue.undefined
  }
}
