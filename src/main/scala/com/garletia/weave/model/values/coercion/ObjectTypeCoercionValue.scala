/*
 * Turns a wrapped value into an object, choosing a conversion from the wrapped value's type on
 * each evaluation. Objects pass through unchanged, attributes and keyed array elements become
 * key-value pairs, and a schema's class, format and separator become string entries. A lone keyed
 * value becomes a one-entry object, and anything else throws a coercion error. The location comes
 * from the wrapped value, and the schema is fixed at construction.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.capabilities.KeyCapable
import com.garletia.weave.model.structure.{ArraySeq, KeyValuePair, NameSeq, ObjectSeq}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.ObjectType
import com.garletia.weave.model.values.KeyValuePairValue.MaterializedKeyValuePairValue
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

import scala.collection.mutable.ArrayBuffer

class ObjectTypeCoercionValue(val c: Value, withSchema: Option[SchemaValue]) extends ObjectValue with DelegateLocationCapable {

  override val delegate: LocationCapable = c

  /**
   * Cases are tried from top to bottom, so a value whose type matches an earlier case never
   * reaches the keyed-value fallback, even if it has a key.
   */
  override def evaluate(implicit ctx: EvaluationContext): T = c.valueType(ctx) match {
    case t if t != null && t.isInstanceOf(ObjectType) =>
      c.evaluate.asInstanceOf[ObjectSeq]
    case t if t != null && t.isInstanceOf(com.garletia.weave.model.types.AttributesType) =>
      c.evaluate.asInstanceOf[NameSeq].map(nv => com.garletia.weave.model.types.KeyValuePairType.coerce(nv))
    case t if t != null && t.isInstanceOf(com.garletia.weave.model.types.ArrayType) =>
      // Elements that are not key capable, or whose key is undefined, are dropped without error.
      // For example, an array of two keyed values and one plain number becomes a two-entry object.
      val keyValuePairs = c.evaluate.asInstanceOf[ArraySeq]
        .collect { case v: Value with KeyCapable => v}
        .filter(_.key(ctx) != KeyValue.undefined)
        .map(v => KeyValuePairValue(new KeyValuePair(v.key(ctx), v), v))
        .toSeq
      // An array with no usable keyed element, an empty array included, is rejected rather than
      // turned into an empty object.
      if (keyValuePairs.isEmpty) {
        throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType(ctx))
      }
      ObjectSeq(keyValuePairs)
    case t if t != null && t.isInstanceOf(com.garletia.weave.model.types.SchemaType) =>
      val s = c.evaluate.asInstanceOf[Schema]
      // Entries are added in the order class, format, separator, and only for defined options. A
      // schema with none of them set becomes an empty object.
      val builder = new ArrayBuffer[MaterializedKeyValuePairValue]
      if (s.`class`.isDefined)
        builder += KeyValuePairValue(new KeyValuePair(KeyValue("class"), StringValue(s.`class`.get)), c)
      if (s.format.isDefined)
        builder += KeyValuePairValue(new KeyValuePair(KeyValue("format"), StringValue(s.format.get)), c)
      if (s.separator.isDefined)
        builder += KeyValuePairValue(new KeyValuePair(KeyValue("separator"), StringValue(s.separator.get)), c)
      ObjectSeq(builder.result().toSeq)
    // A value carrying a defined key becomes a single-entry object
    case _ if c.isInstanceOf[KeyCapable] && c.asInstanceOf[Value with KeyCapable].key(ctx) != KeyValue.undefined =>
      ObjectSeq(List(KeyValuePairValue(new KeyValuePair(c.asInstanceOf[Value with KeyCapable].key(ctx), c), c)))
    case _ => throw new UnsupportedTypeCoercionException(c.location(), c.valueType(ctx), valueType(ctx))
  }

  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = this.withSchema
}
