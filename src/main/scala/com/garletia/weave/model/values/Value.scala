package com.garletia.weave.model.values

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.capabilities.{AttributesCapable, LocationCapable, Schemable, Typeable}
import com.garletia.weave.model.structure.{ArraySeq, KeyValuePair, NameSeq, NameValuePair, ObjectSeq, QualifiedName}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import spire.math.Number

import scala.util.Try

/**
 * A runtime value of the language: its content, type, schema, attributes and source location.
 */
trait Value[+T] extends LocationCapable with Typeable with Schemable with AttributesCapable {

  def evaluate(implicit ctx: EvaluationContext): T

  final def evaluate()(implicit ctx: EvaluationContext, d: DummyImplicit): T = evaluate(ctx)

  /**
   * The content, cast to R without a check.
   */
  final def evaluate[R](implicit ctx: EvaluationContext, d1: DummyImplicit, d2: DummyImplicit): R = evaluate(ctx).asInstanceOf[R]

  override def valueType(implicit ctx: EvaluationContext): Type

  final def valueType()(implicit ctx: EvaluationContext, d: DummyImplicit): Type = valueType(ctx)

  override def schema(implicit ctx: EvaluationContext): Option[Value[Schema]] = None

  final def schema()(implicit ctx: EvaluationContext, d: DummyImplicit): Option[Value[Schema]] = schema(ctx)

  /**
   * A value whose content no longer depends on its source.
   */
  def materialize(implicit ctx: EvaluationContext): Value[T] = this

  /**
   * Same type and equal content: numbers by value, arrays element by element, objects and
   * attributes pair by pair.
   */
  def equals(other: Value[_])(implicit ctx: EvaluationContext): Boolean = (valueType, other.valueType) match {
    case (NumberType, NumberType) => evaluate[Number].compare(other.evaluate[Number]) == 0
    case (ArrayType, ArrayType) => sameElements(evaluate[ArraySeq].toSeq, other.evaluate[ArraySeq].toSeq)
    case (ObjectType, ObjectType) =>
      val pairs = (v: Value[_]) => v.evaluate[ObjectSeq].map(_.evaluate).flatMap((kvp: KeyValuePair) => Seq(kvp.key, kvp.value)).toSeq
      sameElements(pairs(this), pairs(other))
    case (AttributesType, AttributesType) =>
      val pairs = (v: Value[_]) => v.evaluate[NameSeq].map(_.evaluate).flatMap((nvp: NameValuePair) => Seq(nvp.name, nvp.value)).toSeq
      sameElements(pairs(this), pairs(other))
    case (BinaryType, BinaryType) => evaluate[Array[Byte]].sameElements(other.evaluate[Array[Byte]])
    case (thisType, otherType) => thisType == otherType && evaluate(ctx) == other.evaluate(ctx)
  }

  private def sameElements(left: Seq[Value[_]], right: Seq[Value[_]])(implicit ctx: EvaluationContext): Boolean =
    left.length == right.length && left.zip(right).forall { case (l, r) => l.equals(r) }

  /**
   * Equal, or equal once one side is coerced to the other's type: "1" ~= 1.
   */
  def isSimilarTo(other: Value[_])(implicit ctx: EvaluationContext): Boolean =
    equals(other) || Try(equals(valueType.coerce(other))).getOrElse(false) || Try(other.equals(other.valueType.coerce(this))).getOrElse(false)

  /**
   * Negative, zero or positive as this value orders before, with or after the other, which is
   * first coerced to this value's type.
   */
  def compareTo(other: Value[_])(implicit ctx: EvaluationContext): Number = {
    val right = if (other.valueType == valueType) other else valueType.coerce(other, None, other)
    val result = (evaluate(ctx), right.evaluate(ctx)) match {
      case (l: Number, r: Number) => l.compare(r)
      case (l: QualifiedName, r: QualifiedName) => l.name.compareTo(r.name)
      case (l: Comparable[_], r) => l.asInstanceOf[Comparable[Any]].compareTo(r)
      case _ => throw new ExecutionException(location(), s"Cannot compare a $valueType with a ${other.valueType}")
    }
    Number(result)
  }
}

/**
 * A value that holds its content, location and schema.
 */
abstract class MaterializedValue[T](value: T, locationCapable: LocationCapable, theSchema: Option[Value[Schema]]) extends Value[T] {

  override def evaluate(implicit ctx: EvaluationContext): T = value

  override def location(): com.garletia.weave.engine.location.Location = locationCapable.location()

  override def schema(implicit ctx: EvaluationContext): Option[Value[Schema]] = theSchema
}

/**
 * The factory of a value type's companion: `X(content)`, `X(content, location)` and
 * `X(content, locationCapable, schema)`.
 */
abstract class ValueFactory[C, X <: Value[C]] {

  def apply(value: C, locationCapable: LocationCapable, schema: Option[Value[Schema]]): X

  def apply(value: C, location: LocationCapable = com.garletia.weave.model.capabilities.UnknownLocationCapable): X = apply(value, location, None)
}
