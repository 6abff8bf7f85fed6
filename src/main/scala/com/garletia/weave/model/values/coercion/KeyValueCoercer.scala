/*
 * Turns any value into a KeyValue. Keys and names are reused as their QualifiedName, strings
 * become a name with no second part, and any other type is first coerced to a string. Attributes
 * are copied only when the source value is AttributesCapable, and the given location and schema
 * are attached to the result.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{AttributesCapable, LocationCapable}
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{KeyType, NameType, StringType}
import com.garletia.weave.model.values.{KeyValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

object KeyValueCoercer extends ValueCoercer[KeyValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): KeyValue = {
    val name = c.valueType match {
      case t if t.isInstanceOf(KeyType) => c.evaluate().asInstanceOf[QualifiedName]
      case t if t.isInstanceOf(NameType) => c.evaluate().asInstanceOf[QualifiedName]
      case t if t.isInstanceOf(StringType) => QualifiedName(c.evaluate().asInstanceOf[String], None)
      case _ =>
        try {
          QualifiedName(StringType.coerce(c).evaluate(), None)
        } catch {
          // The failure is rethrown so that the error names KeyType as the target instead of
          // StringType.
          case e: UnsupportedTypeCoercionException => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, KeyType)
        }
    }
    val attributes = c match {
      case a:AttributesCapable => a.attributes
      case _ => None
    }
    KeyValue(name, attributes, locationCapable, schema)
  }
}
