/*
 * Turns a value into an ArrayValue by choosing, from the value's runtime type, how to get an
 * ArraySeq. Arrays are used as they are, objects and attribute lists are mapped to one element per
 * entry, and ranges are wrapped. Any other type raises UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.collections.AttributeDelegateValue
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{ArraySeq, NameSeq, ObjectSeq}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{ArrayType, AttributesType, ObjectType, RangeType, Type}
import com.garletia.weave.model.values.{ArrayValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

object ArrayCoercer extends ValueCoercer[Value[ArraySeq]] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): ArrayValue = {
    val arraySeq = c.valueType(evaluationContext) match {
      //TODO Array append schema
      case t: Type if t.isInstanceOf(ArrayType) =>
        c.evaluate.asInstanceOf[ArraySeq]
      case t: Type if t.isInstanceOf(ObjectType) =>
        val objectSeq = c.evaluate.asInstanceOf[ObjectSeq]
        // Each entry is evaluated and wrapped in AttributeDelegateValue, giving one array element
        // per object entry.
        objectSeq.map((kv) => AttributeDelegateValue(kv.evaluate))
      case t: Type if t.isInstanceOf(AttributesType) =>
        // Keeps only the second element of each evaluated pair, so the names are dropped.
        c.evaluate.asInstanceOf[NameSeq].map((a) => a.evaluate._2)
      case t: Type if t.isInstanceOf(RangeType) =>
        // The whole range is passed to ArraySeq rather than copied element by element here.
        ArraySeq(c.evaluate.asInstanceOf[Range])
      case _ =>
        // This error reports the caller's location, while the other coercers report the source
        // value's location.
        throw new UnsupportedTypeCoercionException(locationCapable.location(), c.valueType(evaluationContext), ArrayType)
    }
    ArrayValue(arraySeq, locationCapable, schema)
  }
}
