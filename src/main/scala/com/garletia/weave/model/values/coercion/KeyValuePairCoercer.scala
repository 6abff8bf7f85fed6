/*
 * Turns a key-value pair or a name-value pair into a KeyValuePairValue that carries the given
 * location and schema. Any other source type is rejected with an UnsupportedTypeCoercionException
 * naming KeyValuePairType.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, NameValuePair}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.{KeyType, KeyValuePairType, NameValuePairType}
import com.garletia.weave.model.values.{KeyValuePairValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

object KeyValuePairCoercer extends ValueCoercer[KeyValuePairValue] {
  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): KeyValuePairValue = {
    val pair = c.valueType match {
      case t if t.isInstanceOf(KeyValuePairType) => KeyValuePairType.coerce(c).evaluate()
      case t if t.isInstanceOf(NameValuePairType) => {
        val nv = c.evaluate().asInstanceOf[NameValuePair]
        // Only the name half is converted, through KeyType's coercion, while the value half is
        // passed on unchanged.
        KeyValuePair(KeyType.coerce(nv._1), nv._2)
      }
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, KeyValuePairType)
    }
    KeyValuePairValue(pair, locationCapable, schema)
  }
}
