/*
 * Lazily yields a name from a wrapped value. Names and keys pass through exactly as the wrapped
 * value evaluates them. Strings become a qualified name, and any other type raises an
 * unsupported-coercion error.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{NameValue, SchemaValue, Value}

/**
  * Can be used to coerce StringValue, KeyValue to NameValue
  */
class NameValueTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends NameValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  /**
    * differ the evaluation of the value
    */
  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType(ctx) match {
    case NameType => c.evaluate
    case KeyType => c.evaluate
    // A string such as "item" becomes QualifiedName("item", None). The string is used whole,
    // without splitting or checking here.
    case StringType => new QualifiedName(c.evaluate, None)
    case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType)
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
