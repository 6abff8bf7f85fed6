/*
 * Wraps another value and yields a KeyValuePair, passing key-value pairs through and rebuilding
 * name-value pairs with a key coerced from the name. Any other type raises a coercion error
 * located at the wrapped value. The condition and location come from the wrapped value.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.capabilities.ConditionCapable
import com.garletia.weave.model.structure.{KeyValuePair, NameValuePair}
import com.garletia.weave.model.types.{KeyType, KeyValuePairType, NameValuePairType}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{KeyValuePairValue, SchemaValue, Value}

/**
  * Coerces a key-value pair or a name-value pair to a key-value pair
  *
  * @param c
  * @param withSchema
  */
class KeyValuePairTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends KeyValuePairValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType match {
    case tpe if tpe.isInstanceOf(KeyValuePairType) => c.evaluate.asInstanceOf[KeyValuePair]
    case tpe if tpe.isInstanceOf(NameValuePairType) =>
      val nv = c.evaluate.asInstanceOf[NameValuePair]
      // Only the name goes through KeyType.coerce; the value part is reused as it is.
      KeyValuePair(KeyType.coerce(nv._1), nv._2)

    case _ =>
      throw new UnsupportedTypeCoercionException(this.c.location(), c.valueType, valueType)
  }

  /**
   * Forwards the wrapped value's condition when it has one; a value without a condition counts as
   * true, so the pair is kept.
   */
  override def condition(implicit ctx: EvaluationContext): Boolean = c match {
    case conditionCapable: ConditionCapable => conditionCapable.condition(ctx)
    case _ => true
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema

}
