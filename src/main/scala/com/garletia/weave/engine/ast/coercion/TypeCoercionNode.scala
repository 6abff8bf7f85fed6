/*
 * Wraps an expression node so that it evaluates as one fixed kind of value, such as a URI,
 * boolean, date or object, while keeping the wrapped node as its only child. Most subclasses
 * compute their value by passing the wrapped node and its schema to the target type's coerce
 * method. Most of them also pass through the wrapped node's attributes. The boolean companion
 * skips wrapping nodes that are already boolean. The attribute and array variants build objects
 * from attribute or schema metadata rather than from the wrapped value itself.
 */
package com.garletia.weave.engine.ast.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.location.Position
import com.garletia.weave.model.capabilities._
import com.garletia.weave.model.structure.ArraySeq
import com.garletia.weave.model.traits.EmptyTrait
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.wrappers.DelegateValue

/**
 * Product1 exposes the wrapped node c as the single component _1, so generic traversal of the tree
 * sees exactly one child.
 */
abstract class TypeCoercionNode(val c: ValueNode)
  extends ValueNode with Product1[ValueNode] {
  /**
   * The default drops attributes; only subclasses that override this pass the wrapped node's
   * attributes on, so the null, attributes-to-object and array nodes report None.
   */
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = None

  /**
   * Positions come from the wrapped node, so anything reported against a coercion node points at
   * the source expression it wraps.
   */
  override def startPos(): Position = c.startPos()

  override def endPos(): Position = c.endPos()

  override def _1: ValueNode = c
}

//Specific type coercions
class UriTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with UriValue {

  /**
   * Keeps the wrapped node's attributes on the coerced URI so that metadata survives the
   * conversion.
   */
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  /**
   * Coerce receives the node itself plus its schema, and because value is a def, the coercion runs
   * again on every call rather than being cached.
   */
  override def value(implicit ctx: EvaluationContext): Value = UriType.coerce(c, c.schema)
}

class RegexTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with RegexValue {
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  override def value(implicit ctx: EvaluationContext): Value = RegexType.coerce(c, c.schema)
}

class BooleanTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with BooleanValue {
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  override def value(implicit ctx: EvaluationContext): Value = BooleanType.coerce(c, c.schema)
}

object BooleanTypeCoercionNode {
  /**
   * Returns a node that is already a BooleanValue unchanged, so a boolean literal is not wrapped
   * again; any other node, for example a string, gets a new BooleanTypeCoercionNode.
   */
  def apply(v : ValueNode) : ValueNode with BooleanValue = v match {
    case b : BooleanValue => b
    case _ => new BooleanTypeCoercionNode(v)
  }
}

class PeriodTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with PeriodValue {
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  override def value(implicit ctx: EvaluationContext): Value = PeriodType.coerce(c, c.schema)
}

class ObjectTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with ObjectValue {
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  override def value(implicit ctx: EvaluationContext): Value = ObjectType.coerce(c, c.schema)
}

class NullTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with NullValue {

  /**
   * Ignores the wrapped node entirely: whatever c holds, the result is NullValue, and attributes
   * fall back to the base None.
   */
  override def value(implicit ctx: EvaluationContext): Value = NullValue
}

class NameTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with NameValue {

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  override def value(implicit ctx: EvaluationContext): Value = NameType.coerce(c, c.schema)
}

class TypeTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with TypeValue {

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes

  override def value(implicit ctx: EvaluationContext): Value = TypeType.coerce(c, c.schema)

  /**
   * Unlike its siblings, this node also forwards the wrapped node's schema, so the resulting type
   * value carries the same schema as its source.
   */
  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = c.schema
}

class TimeZoneTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with TimeZoneValue {
  override def value(implicit ctx: EvaluationContext): Value = TimeZoneType.coerce(c, c.schema)

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes
}

class TimeTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with TimeValue {
  override def value(implicit ctx: EvaluationContext): Value = TimeType.coerce(c, c.schema)

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes
}

class LocalTimeTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with LocalTimeValue {
  override def value(implicit ctx: EvaluationContext): Value = LocalTimeType.coerce(c, c.schema)

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes
}

class DateTimeTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with DateTimeValue {
  override def value(implicit ctx: EvaluationContext): Value = DateTimeType.coerce(c, c.schema)

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes
}

class LocalDateTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with LocalDateValue {
  override def value(implicit ctx: EvaluationContext): Value = LocalDateType.coerce(c, c.schema)

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes
}

class FunctionTypeCoercionNode(override val c: ValueNode) extends TypeCoercionNode(c) with DelegateValue with FunctionValue {
  override def value(implicit ctx: EvaluationContext): Value = FunctionType.coerce(c, c.schema)

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = c.attributes
}

class AttributesTypeCoercionFromAttributesCapableNode(override val c: ValueNode) extends
                                                                                                          TypeCoercionNode(c) with DelegateValue with ObjectValue {
  /**
   * Reads c's attributes rather than its value; when c has no attributes the result is an empty
   * object, not an error.
   */
  override def value(implicit ctx: EvaluationContext): Value = {
    c.attributes match {
      case Some(attrs) => ObjectType.coerce(attrs)
      case _ => ObjectValue.empty
    }
  }
}

class ArrayTypeCoercionFromSchemaNode(override val c: ValueNode with ArrayValue) extends
                                                                                                     TypeCoercionNode(c) with DelegateValue with ArrayValue {
  override def value(implicit ctx: EvaluationContext): Value = {
    ArrayValue(result.toSeq, c)
  }

  /**
   * Keeps only elements whose schema exists and is not accepted by EmptyTrait, turning each such
   * schema into an object. For example, with three elements where one has a non-empty schema, the
   * result holds a single object.
   */
  private def result(implicit ctx: EvaluationContext): T = {
    c.evaluate.flatMap(v => {
      v.schema match {
        case Some(schema) if !EmptyTrait.accepts(schema)(ctx) =>
          Some(ObjectType.coerce(schema))
        case _ =>
          None
      }
    })
  }
}

class ArrayTypeCoercionFromAttributesNode(override val c: ValueNode with ArrayValue) extends
                                                                                     TypeCoercionNode(c) with DelegateValue with ArrayValue {
  /**
   * Builds an array of objects from the elements' attributes, via result below.
   */
  override def value(implicit ctx: EvaluationContext): Value = {
    ArrayValue(result, c)
  }

  private def result(implicit ctx: EvaluationContext): ArraySeq = {
    c.evaluate.flatMap({
      // Elements that are not AttributesCapable are dropped, so the output can be shorter than the
      // input.
      case v if v.isInstanceOf[AttributesCapable] =>
        val value: AttributesCapable = v.asInstanceOf[AttributesCapable]
        value.attributes match {
          // Absent attributes, or attributes that EmptyTrait accepts, yield None, so those
          // elements vanish from the array instead of producing empty objects.
          case Some(attrs) if !EmptyTrait.accepts(attrs)(ctx) =>
            Some(ObjectType.coerce(attrs))
          case _ =>
            None
        }
      case _ =>
        None

    })
  }
}
