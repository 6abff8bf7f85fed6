/*
 * Lazily turns a key-value pair into a name-value pair. It checks the wrapped value's type at each
 * evaluation and raises an unsupported-coercion error for any other type. Location comes from the
 * wrapped value, and the schema comes from the constructor.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.structure.{KeyValuePair, NameValuePair}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{NameValuePairValue, SchemaValue, Value}

/**
  * This wrapper responsibility is to coerce KeyValuePairValue into NameValuePairValue
  */
class NameValuePairTypeCoercionValue(c: Value,
                                     withSchema: Option[SchemaValue]) extends NameValuePairValue {

  override def location(): Location = c.location()

  override def evaluate(implicit ctx: EvaluationContext): NameValuePair = {
    c.valueType(ctx) match {
      case KeyValuePairType =>
        val kv: KeyValuePair = c.evaluate
        // Only the key half is converted, through KeyType.coerce. The value half is carried over
        // unchanged.
        new NameValuePair(KeyType.coerce(kv._1), kv._2)
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType)
    }

  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
