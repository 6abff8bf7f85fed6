/*
 * Turns a name, key or string value into a NameValue and fails with
 * UnsupportedTypeCoercionException for any other type. The result carries the caller's location
 * and schema.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{NameValue, Value}

object NameCoercer extends ValueCoercer[NameValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): NameValue = {
    val result = c.valueType match {
      // Name and key values both evaluate to a QualifiedName, so a key passes through unchanged.
      case t if t.isInstanceOf(NameType) =>
        c.evaluate.asInstanceOf[QualifiedName]
      case t if t.isInstanceOf(KeyType) =>
        c.evaluate.asInstanceOf[QualifiedName]
      // A string becomes the name as given, so "id" gives QualifiedName("id", None).
      case t if t.isInstanceOf(StringType) =>
        QualifiedName(c.evaluate.asInstanceOf[String], None)
      case _ =>
        throw UnsupportedTypeCoercionException(c.location(), c.valueType, NameType)

    }
    NameValue(result, locationCapable, schema)


  }

}
