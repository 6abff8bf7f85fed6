package com.garletia.weave.model.types

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.Value

/**
 * A type of the language: the values it accepts and how other values coerce to it.
 */
trait Type {

  /**
   * The values of this type.
   */
  type V <: Value[_]

  def name: String

  def weight: Int

  def coerce(value: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit ctx: EvaluationContext): V

  /**
   * Coerces with no schema, failing at the value's own location.
   */
  def coerce(value: Value[_])(implicit ctx: EvaluationContext): V = coerce(value, None, value)

  /**
   * True when this type is the other one, or the other one is AnyType.
   */
  def isInstanceOf(other: Type): Boolean = other == this || other == AnyType

  def accepts(value: Value[_])(implicit ctx: EvaluationContext): Boolean = value.valueType.isInstanceOf(this)

  override def toString: String = name
}
