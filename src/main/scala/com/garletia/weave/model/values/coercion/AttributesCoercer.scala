/*
 * Builds an AttributesValue from an attributes value or an object. An attributes value keeps its
 * NameSeq, and each object entry is coerced into a name-value pair. Any other type raises
 * UnsupportedTypeCoercionException at the source value's location.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{NameSeq, ObjectSeq}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{AttributesType, NameValuePairType, ObjectType, Type}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{AttributesValue, Value}

object AttributesCoercer extends ValueCoercer[AttributesValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): AttributesValue = {
    val namedSeq = c.valueType(evaluationContext) match {
      case t: Type if t.isInstanceOf(AttributesType) =>
        c.evaluate.asInstanceOf[NameSeq]
      case t: Type if t.isInstanceOf(ObjectType) =>
        val keyValuePairs = c.evaluate.asInstanceOf[ObjectSeq].toSeq
        // Each entry is coerced on its own with the same schema and location, and the pairs keep
        // the order that toSeq gives.
        NameSeq(keyValuePairs.map(NameValuePairType.coerce(_, schema, locationCapable)))
      case _ =>
        throw new UnsupportedTypeCoercionException(c.location, c.valueType(evaluationContext), AttributesType)
    }
    // The result carries the caller's location and schema, not those of the source value.
    AttributesValue(namedSeq, locationCapable, schema)
  }
}
