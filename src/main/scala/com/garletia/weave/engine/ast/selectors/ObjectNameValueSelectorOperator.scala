/*
 * Selects a single key from an object. A hit is wrapped so the result still knows which object and
 * name it came from, letting later code ask for the key and its attributes. A miss raises a
 * key-not-found error instead of returning an undefined value.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{ObjectSeq, QualifiedName}
import com.garletia.weave.model.types.{NameType, ObjectType}
import com.garletia.weave.model.values.Value

object ObjectNameValueSelectorOperator extends BinaryOperator {

  override val L = ObjectType
  override val R = NameType

  override def evaluate(leftValue: Value[ObjectSeq], rightValue: Value[QualifiedName], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    leftValue.evaluate.valueOf(rightValue) match {
      // SelectedValue keeps both the object and the name so that its key and attributes can be
      // looked up again later.
      case Some(v) => new SelectedValue(v, leftValue, rightValue, locationCapable)
      // The error uses the object's location and the evaluated name.
      case None => throw new KeyNotFoundException(leftValue.location, rightValue.evaluate)
    }
  }
}
