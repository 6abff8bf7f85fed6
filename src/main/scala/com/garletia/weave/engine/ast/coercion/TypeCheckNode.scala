/*
 * Wraps an expression node so that its result is checked against an expected type, while the
 * wrapper still acts as a value of one specific kind. The abstract base evaluates the wrapped node
 * and returns the result unchanged if the expected type accepts it. Otherwise it throws a
 * TypeCheckException located at the wrapped node. Attributes, source positions and the single
 * product element are all forwarded to the wrapped node. Each subclass mixes in one value trait,
 * and most also check the wrapped node's declared type in valueType, so a mismatch can surface
 * when the type is asked for or when the value is evaluated.
 */
package com.garletia.weave.engine.ast.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast._
import com.garletia.weave.engine.location.Position
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.wrappers.DelegateValue

/**
 * Shared base of the checkers below; checkNode is exposed as the only Product1 element, so generic
 * walks over the tree see the wrapped node as this wrapper's single child.
 */
abstract class TypeCheckNode(val expectedType: Type, val checkNode : ValueNode) extends ValueNode with DelegateValue with Product1[ValueNode]{

  /**
   * Gives the delegate the wrapped node itself rather than an evaluated result; the type check is
   * applied in evaluate, not here.
   */
  override def value(implicit ctx: EvaluationContext): Value = checkNode

  /**
   * Evaluates the wrapped node exactly once and passes the same result through when accepted, so
   * the check adds no conversion: a string result checked against a string type comes back as that
   * very object.
   */
  override def evaluate(implicit ctx: EvaluationContext): T = {
    val result = checkNode.evaluate
    if(expectedType.accepts(result))
      result
    else
      // The actual type in the error is got by asking checkNode for its valueType again, not from
      // the evaluated result, and the error points at the wrapped node's location rather than this
      // wrapper's.
      throw new TypeCheckException(checkNode.location(), checkNode.valueType, expectedType)
  }

  /**
   * Attributes come from the wrapped node, so the check never adds or drops any.
   */
  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = checkNode.attributes

  /**
   * Positions are the wrapped node's, so any report about this wrapper points at the original
   * source span.
   */
  override def startPos(): Position = checkNode.startPos

  override def endPos(): Position = checkNode.endPos

  /**
   * Always the wrapped node, matching the Product1 mixin.
   */
  override def _1: ValueNode = checkNode
}

/**
  * Type checkers for each kind of value
  */
class UriTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with UriValue {
  /**
   * The wrapped node's declared type is kept only when it is non-null and passes isInstanceOf
   * against expectedType; the wrapped type is returned rather than expectedType, so callers keep
   * the narrower type.
   */
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else
    // A null declared type also ends up here, so the exception can carry null as the actual type.
    throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Same declared-type check as the URI checker; each of these subclasses differs only in the value
 * trait it mixes in.
 */
class RangeTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with RangeValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Regex variant; the check runs again on every valueType call, since nothing is cached.
 */
class RegexTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with RegexValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Boolean variant, same rule: returns the wrapped type when accepted, otherwise throws.
 */
class BooleanTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with BooleanValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * String variant of the declared-type check.
 */
class StringTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with StringValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Binary variant of the declared-type check.
 */
class BinaryTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with BinaryValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Number variant of the declared-type check.
 */
class NumberTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with NumberValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Period variant of the declared-type check.
 */
class PeriodTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with PeriodValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Array variant of the declared-type check.
 */
class ArrayTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with ArrayValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Object variant of the declared-type check.
 */
class ObjectTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with ObjectValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

class KeyValuePairTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with KeyValuePairValue {
  /**
   * Unlike its siblings this checker leaves valueType alone; condition is got by coercing the
   * wrapped node through KeyValuePairType and reading the coerced value's condition, so the only
   * type check here is the one in the base evaluate.
   */
  override def condition(implicit ctx: EvaluationContext): Boolean = {
    KeyValuePairType.coerce(checkNode).condition
  }
}

/**
 * Key variant of the declared-type check.
 */
class KeyTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with KeyValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Attributes variant; the attributes themselves still come from the base forwarding.
 */
class AttributesTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with AttributesValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Name variant of the declared-type check.
 */
class NameTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with NameValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

class TypeTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with TypeValue {
  /**
   * Schema is read from the wrapped node, so a type value keeps its schema through the check.
   */
  override def schema(implicit ctx: EvaluationContext): Option[SchemaValue] = checkNode.schema

  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Null variant: the null guard comes before the instance test, so a wrapped node whose valueType
 * is null is still rejected here.
 */
class NullTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with NullValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Time zone variant of the declared-type check.
 */
class TimeZoneTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with TimeZoneValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Time variant of the declared-type check.
 */
class TimeTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with TimeValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Local time variant of the declared-type check.
 */
class LocalTimeTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with LocalTimeValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Local date-time variant of the declared-type check.
 */
class LocalDateTimeTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with LocalDateTimeValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Date-time variant of the declared-type check.
 */
class DateTimeTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with DateTimeValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}

/**
 * Local date variant, the last of the per-kind checkers, with the same rule as the others.
 */
class LocalDateTypeCheckNode(expectedType: Type, c: ValueNode) extends TypeCheckNode(expectedType, c) with LocalDateValue {
  override def valueType(implicit ctx: EvaluationContext): Type = {
    val t = checkNode.valueType
    if (t != null && (t isInstanceOf expectedType))
      t
    else throw new TypeCheckException(checkNode.location(), t, expectedType)
  }
}
