/*
 * Builds a NameValuePairValue from a key-value pair value, the only input type accepted here.
 * Anything else raises UnsupportedTypeCoercionException at the source value's location.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.NameValuePair
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{NameValuePairValue, Value}

object NameValuePairCoercer extends ValueCoercer[NameValuePairValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): NameValuePairValue = {
    val result = c.valueType match {
      case t if t.isInstanceOf(KeyValuePairType) =>
        // The input is coerced and evaluated to a tuple. Its key then goes through KeyType.coerce,
        // and its value is kept as given.
        val kv = KeyValuePairType.coerce(c).evaluate
        NameValuePair(KeyType.coerce(kv._1), kv._2)
      case _ =>
        throw UnsupportedTypeCoercionException(c.location(), c.valueType, NameValuePairType)

    }
    NameValuePairValue(result, locationCapable, schema)
  }

}
