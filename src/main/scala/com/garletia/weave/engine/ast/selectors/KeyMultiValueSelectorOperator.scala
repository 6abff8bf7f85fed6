/*
 * Selects all values stored under a key in one object and returns them as an array, wrapped so
 * that the result still reports the key and attributes of that entry. The wrapper delegates its
 * value to the prepared array but re-evaluates the object whenever its key or attributes are asked
 * for. A missing key raises KeyNotFoundException at the selector's location.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.BinaryOperator
import com.garletia.weave.model.capabilities.{KeyCapable, LocationCapable}
import com.garletia.weave.model.structure.{NameSeq, ObjectSeq, QualifiedName}
import com.garletia.weave.model.types.{NameType, ObjectType}
import com.garletia.weave.model.values.{ArrayValue, KeyValue, Value}
import com.garletia.weave.model.values.wrappers.DelegateValue
import com.garletia.weave.engine.location.Location

object KeyMultiValueSelectorOperator extends BinaryOperator {

  override val L = ObjectType
  override val R = NameType

  override def evaluate(leftValue: Value[ObjectSeq], rightValue: Value[QualifiedName], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): Value[_] = {
    leftValue.evaluate.allValuesOf(rightValue) match {
      case Some(values) =>
        val selectedValue = ArrayValue(values, locationCapable)
        // Wraps the selected values while keeping the key and attributes of the selection
        new DelegateValue[Any, Value[Any]] with KeyCapable {
          override def value(implicit ctx: EvaluationContext) = selectedValue

          override def key()(implicit ctx: EvaluationContext): Value[QualifiedName] = {
            // When the object gives no key for the name, KeyValue.undefined is returned instead of
            // failing.
            leftValue.evaluate.key(rightValue) match {
              case Some(k) => k
              case _ => KeyValue.undefined
            }
          }

          override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = {
            // The Option passes straight through, so None means no attributes for that key.
            leftValue.evaluate.attributesOf(rightValue)
          }

          override def location(): Location = {
            locationCapable.location()
          }
        }
      case _ => throw new KeyNotFoundException(locationCapable.location(), rightValue.evaluate)
    }
  }
}
