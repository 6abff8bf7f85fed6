/*
 * Converts an arbitrary value into an object value by branching on its runtime value type and
 * building an ObjectSeq of key-value pairs. Objects pass through, attributes and arrays are
 * rebuilt pair by pair, and schemas are flattened into string properties. A lone value with a
 * defined key becomes a one-pair object. Any other input raises UnsupportedTypeCoercionException.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{KeyCapable, LocationCapable}
import com.garletia.weave.model.structure.{ArraySeq, KeyValuePair, NameSeq, ObjectSeq}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.{KeyValue, KeyValuePairValue, ObjectValue, StringValue, Value}
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException

import scala.collection.mutable.ArrayBuffer

object ObjectCoercer extends ValueCoercer[ObjectValue] {

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): ObjectValue = {
    val seq: ObjectSeq = c.valueType match {
      case ObjectType => c.evaluate[ObjectSeq]
      case AttributesType =>
        val nameSeq: NameSeq = c.evaluate[NameSeq]
        // Each name/value entry is turned into a pair through KeyValuePairType's own coercion,
        // using the same schema and location.
        nameSeq.map { nv =>
          KeyValuePairType.coerce(nv, schema, locationCapable)
        }
      case ArrayType =>
        val arraySeq = c.evaluate().asInstanceOf[ArraySeq]
        // Only KeyCapable elements with a defined key are kept; each becomes a pair of its key and
        // the element itself. An array of three elements with one keyed entry yields a one-pair
        // object.
        val keyValuePairs: Seq[KeyValuePairValue] = arraySeq.collect { case capable: KeyCapable => capable }.filter(_.key() != KeyValue.undefined).map {
          v =>
            KeyValuePairValue(KeyValuePair(v.key(), v), v)
        }.toSeq
        // An array with no keyed elements cannot form an object, so it is rejected rather than
        // turned into an empty object.
        if (keyValuePairs.isEmpty) {
          throw new UnsupportedTypeCoercionException(c.location(), c.valueType, ObjectType)
        } else {
          ObjectSeq(keyValuePairs)
        }
      case SchemaType =>
        val s: Schema = c.evaluate[Schema]
        // Only the defined schema properties are emitted, in the order class, format, locale,
        // unit. A schema with none of them gives an empty object, not an error.
        val builder = new ArrayBuffer[KeyValuePairValue]
        if (s.class_.isDefined) {
          builder += KeyValuePairValue(KeyValuePair(KeyValue("class"), StringValue(s.class_.get)), c)
        }
        if (s.format.isDefined) {
          builder += KeyValuePairValue(KeyValuePair(KeyValue("format"), StringValue(s.format.get)), c)
        }
        if (s.locale.isDefined) {
          builder += KeyValuePairValue(KeyValuePair(KeyValue("locale"), StringValue(s.locale.get)), c)
        }
        if(s.unit.isDefined) {
          builder += KeyValuePairValue(KeyValuePair(KeyValue("unit"), StringValue(s.unit.get)), c)
        }
        ObjectSeq(builder.result())
      case _ =>
        c match {
          case capable: KeyCapable if capable.key() != KeyValue.undefined =>
            // The early return skips the shared construction below but builds the same ObjectValue
            // with the caller's location and schema.
            return ObjectValue(ObjectSeq(List(KeyValuePairValue(KeyValuePair(capable.key(), c), c))), locationCapable, schema)
          case _ =>
        }
        throw new UnsupportedTypeCoercionException(c.location(), c.valueType, ObjectType)
    }
    ObjectValue(seq, locationCapable, schema)
  }

}
