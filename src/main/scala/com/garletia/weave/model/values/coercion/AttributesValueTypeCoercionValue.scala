/*
 * Coerces a wrapped value to attributes lazily, on each evaluate: attributes pass through, objects
 * are converted pair by pair, and other types throw. Location is forwarded to the wrapped value,
 * and the schema is the one given at construction.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.structure.{NameSeq, ObjectSeq}
import com.garletia.weave.model.types.{AttributesType, NameValuePairType, ObjectType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{AttributesValue, NameValuePairValue, SchemaValue, Value}

class AttributesValueTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends AttributesValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): T = {
    c.valueType match {
      case AttributesType => c.evaluate.asInstanceOf[NameSeq]
      case ObjectType =>
        // Each key-value pair becomes a name-value pair through NameValuePairType.coerce, so an
        // object with two pairs yields two attributes.
        c.evaluate.asInstanceOf[ObjectSeq].map[NameValuePairValue]((kv) => NameValuePairType.coerce(kv))
      // The error carries the wrapped value's location and both types.
      case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, this.valueType)
    }
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
