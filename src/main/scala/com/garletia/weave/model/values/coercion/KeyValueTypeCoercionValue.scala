/*
 * Presents any wrapped value as a key, evaluating it to a QualifiedName. Key and name values pass
 * through unchanged, and strings become a QualifiedName with None as the second argument. Any
 * other type is first coerced through StringType. Location and attributes come from the wrapped
 * value, while the schema is the one supplied at construction.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.capabilities.AttributesCapable
import com.garletia.weave.model.structure.QualifiedName
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values.{AttributesValue, KeyValue, SchemaValue, Value}

class KeyValueTypeCoercionValue(val c: Value, withSchema : Option[SchemaValue]) extends KeyValue with DelegateLocationCapable  {

  override def evaluate(implicit ctx: EvaluationContext): QualifiedName = c.valueType(ctx) match {
    case t: Type if t.isInstanceOf(KeyType) => c.evaluate.asInstanceOf[QualifiedName]
    case t: Type if t.isInstanceOf(NameType) => c.evaluate.asInstanceOf[QualifiedName]
    // The string is used whole as the name, with no splitting into parts.
    case t: Type if t.isInstanceOf(StringType) => new QualifiedName(c.evaluate.asInstanceOf[String], None)
    case _ =>
      try {
        new QualifiedName(StringType.coerce(c).evaluate.asInstanceOf[String], None)
      } catch {
        // The caught failure is rethrown naming the wrapped value's type and key type, so the
        // error reports this coercion rather than the inner string step.
        case _: UnsupportedTypeCoercionException => throw new UnsupportedTypeCoercionException(c.location(), c.valueType, this.valueType)
      }
  }

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = {
    // Values that cannot carry attributes yield None.
    if(c.isInstanceOf[AttributesCapable]) {
      c.asInstanceOf[AttributesCapable].attributes
    } else {
      None
    }
  }

  override val delegate: LocationCapable = c

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = withSchema
}
