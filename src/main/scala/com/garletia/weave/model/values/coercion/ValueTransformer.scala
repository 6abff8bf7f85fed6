/*
 * Converts any Weave value into a specific runtime value type chosen by the caller's type
 * parameter, with one implicit ValueTransformer instance per target type. Callers go through
 * ValueTransformer.to, which lets the compiler pick the instance for T and forwards the value,
 * optional schema, location and evaluation context to it. Each instance first checks whether the
 * input already has the target type and no schema was given, and if so returns it unchanged.
 * Otherwise it hands all arguments to the matching coercer object, passing the context in that
 * coercer's second parameter list. No state is kept between calls.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values._

/**
  * Transformer from an arbitrary Weave value to a T Weave runtime value
  */
trait ValueTransformer[T] {
  /**
   * In every instance in this object, a present schema forces a call to a coercer even when from
   * already has type T. The instances here only forward locationCapable and ctx to that coercer
   * and never read them.
   */
  def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): T
}

/**
 * Because these instances live in the companion, implicit search for ValueTransformer[T] finds
 * them without any import at the call site.
 */
object ValueTransformer {

  /**
   * The transformer is resolved from T at compile time. For example, to[StringValue](v, None, loc,
   * ctx) with v a StringValue returns v itself, while the same call with Some(schema) sends v
   * through StringCoercer.coerce. A T with no instance in scope is a compile error, not a runtime
   * one.
   */
  def to[T](from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext)(implicit transformer: ValueTransformer[T]): T = {
    transformer.transform(from, schema, locationCapable, ctx)
  }

  /**
   * Every instance below follows this shape. Case order matters: the guarded type case must come
   * before the catch-all, or every input would be coerced.
   */
  implicit object NumberValueTransformer extends ValueTransformer[NumberValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): NumberValue = {
      from match {
        // This returns the same object when the type matches and schema is None. A NumberValue
        // given with Some(schema) falls through to the coercer so the schema can be applied.
        case toValue: NumberValue if schema.isEmpty => toValue
        // The catch-all takes every other non-null Value, including values of some other type. A
        // null from matches neither case and raises a MatchError.
        case _: Value[_] => NumberCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * An existing StringValue passes through only when no schema is given. Any other value, such as
   * a number, is converted by StringCoercer.
   */
  implicit object StringValueTransformer extends ValueTransformer[StringValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): StringValue = {
      from match {
        case toValue: StringValue if schema.isEmpty => toValue
        case _: Value[_] => StringCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * Only a RegexValue with no schema skips RegexCoercer. A string that merely looks like a pattern
   * is still coerced.
   */
  implicit object RegexValueTransformer extends ValueTransformer[RegexValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): RegexValue = {
      from match {
        case toValue: RegexValue if schema.isEmpty => toValue
        case _: Value[_] => RegexCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * Each date and time instance checks only its own type on the fast path. A LocalDateTimeValue
   * sent to this instance therefore goes through LocalDateCoercer rather than being returned.
   */
  implicit object LocalDateValueTransformer extends ValueTransformer[LocalDateValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): LocalDateValue = {
      from match {
        case toValue: LocalDateValue if schema.isEmpty => toValue
        case _: Value[_] => LocalDateCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * This instance works the same way: the fast path accepts a LocalDateTimeValue, and any other
   * value goes to LocalDateTimeCoercer.
   */
  implicit object LocalDateTimeValueTransformer extends ValueTransformer[LocalDateTimeValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): LocalDateTimeValue = {
      from match {
        case toValue: LocalDateTimeValue if schema.isEmpty => toValue
        case _: Value[_] => LocalDateTimeCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * Only a LocalTimeValue with no schema is returned as is. Other temporal values are handed to
   * LocalTimeCoercer.
   */
  implicit object LocalTimeValueTransformer extends ValueTransformer[LocalTimeValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): LocalTimeValue = {
      from match {
        case toValue: LocalTimeValue if schema.isEmpty => toValue
        case _: Value[_] => LocalTimeCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * TimeValue has its own instance and coercer, separate from the LocalTimeValue one above. Each
   * resolves only for its exact target type.
   */
  implicit object TimeValueTransformer extends ValueTransformer[TimeValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): TimeValue = {
      from match {
        case toValue: TimeValue if schema.isEmpty => toValue
        case _: Value[_] => TimeCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * A BinaryValue without a schema is passed back untouched. Everything else is turned into binary
   * by BinaryCoercer.
   */
  implicit object BinaryValueTransformer extends ValueTransformer[BinaryValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): BinaryValue = {
      from match {
        case toValue: BinaryValue if schema.isEmpty => toValue
        case _: Value[_] => BinaryCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * This is separate from the local date and time instances. A value of another temporal type is
   * never returned here and always reaches DateTimeCoercer.
   */
  implicit object DateTimeValueTransformer extends ValueTransformer[DateTimeValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): DateTimeValue = {
      from match {
        case toValue: DateTimeValue if schema.isEmpty => toValue
        case _: Value[_] => DateTimeCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * A PeriodValue with no schema is returned as is. All other inputs go to PeriodCoercer.
   */
  implicit object PeriodValueTransformer extends ValueTransformer[PeriodValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): PeriodValue = {
      from match {
        case toValue: PeriodValue if schema.isEmpty => toValue
        case _: Value[_] => PeriodCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * PatternValue and RegexValue each have their own instance. A RegexValue asked for as a
   * PatternValue is sent to PatternCoercer.
   */
  implicit object PatternValueTransformer extends ValueTransformer[PatternValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): PatternValue = {
      from match {
        case toValue: PatternValue if schema.isEmpty => toValue
        case _: Value[_] => PatternCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * A TimeZoneValue with no schema is returned unchanged. Any other value is converted by
   * TimeZoneCoercer.
   */
  implicit object TimeZoneValueTransformer extends ValueTransformer[TimeZoneValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): TimeZoneValue = {
      from match {
        case toValue: TimeZoneValue if schema.isEmpty => toValue
        case _: Value[_] => TimeZoneCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * An existing UriValue with no schema is returned. Anything else, such as a string, goes to
   * UriCoercer.
   */
  implicit object UriValueTransformer extends ValueTransformer[UriValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): UriValue = {
      from match {
        case toValue: UriValue if schema.isEmpty => toValue
        case _: Value[_] => UriCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * When the target is TypeValue, only an actual TypeValue with no schema skips TypeCoercer.
   */
  implicit object TypeValueTransformer extends ValueTransformer[TypeValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): TypeValue = {
      from match {
        case toValue: TypeValue if schema.isEmpty => toValue
        case _: Value[_] => TypeCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * TraitValue gets the same treatment through TraitCoercer. It shares no fast path with
   * TypeValue.
   */
  implicit object TraitValueTransformer extends ValueTransformer[TraitValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): TraitValue = {
      from match {
        case toValue: TraitValue if schema.isEmpty => toValue
        case _: Value[_] => TraitCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * A RangeValue with no schema passes through. Other values are handed to RangeCoercer.
   */
  implicit object RangeValueTransformer extends ValueTransformer[RangeValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): RangeValue = {
      from match {
        case toValue: RangeValue if schema.isEmpty => toValue
        case _: Value[_] => RangeCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * Only a BooleanValue with no schema is returned directly. Every other input, whatever its type,
   * is decided by BooleanCoercer.
   */
  implicit object BooleanValueTransformer extends ValueTransformer[BooleanValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): BooleanValue = {
      from match {
        case toValue: BooleanValue if schema.isEmpty => toValue
        case _: Value[_] => BooleanCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * An ObjectValue given with a schema is still sent to ObjectCoercer, so how a schema affects an
   * object is decided there, not here.
   */
  implicit object ObjectValueTransformer extends ValueTransformer[ObjectValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): ObjectValue = {
      from match {
        case toValue: ObjectValue if schema.isEmpty => toValue
        case _: Value[_] => ObjectCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * As with objects, an ArrayValue with a schema is passed to ArrayCoercer rather than returned.
   */
  implicit object ArrayValueTransformer extends ValueTransformer[ArrayValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): ArrayValue = {
      from match {
        case toValue: ArrayValue if schema.isEmpty => toValue
        case _: Value[_] => ArrayCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * KeyValuePairValue and NameValuePairValue have separate instances and coercers. Neither one's
   * fast path accepts the other's type.
   */
  implicit object KeyValuePairValueTransformer extends ValueTransformer[KeyValuePairValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): KeyValuePairValue = {
      from match {
        case toValue: KeyValuePairValue if schema.isEmpty => toValue
        case _: Value[_] => KeyValuePairCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * A NamespaceValue with no schema is returned unchanged. Other values go to NamespaceCoercer.
   */
  implicit object NamespaceValueTransformer extends ValueTransformer[NamespaceValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): NamespaceValue = {
      from match {
        case toValue: NamespaceValue if schema.isEmpty => toValue
        case _: Value[_] => NamespaceCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * An AttributesValue with no schema passes through. Anything else is converted by
   * AttributesCoercer.
   */
  implicit object AttributesValueTransformer extends ValueTransformer[AttributesValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): AttributesValue = {
      from match {
        case toValue: AttributesValue if schema.isEmpty => toValue
        case _: Value[_] => AttributesCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * This instance targets Value[Schema] itself rather than a dedicated value subtype, so
   * to[Value[Schema]] selects it. The schema parameter is the schema to apply, separate from the
   * schema value being produced.
   */
  implicit object SchemaValueTransformer extends ValueTransformer[Value[Schema]] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): Value[Schema] = {
      from match {
        case toValue: Value[Schema] if schema.isEmpty => toValue
        case _: Value[_] => SchemaCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * Only a KeyValue is accepted on this fast path. Unlike NameValueTransformer, it has no second
   * type it returns directly.
   */
  implicit object KeyValueTransformer extends ValueTransformer[KeyValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): KeyValue = {
      from match {
        case toValue: KeyValue if schema.isEmpty => toValue
        case _: Value[_] => KeyValueCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  implicit object NameValuePairValueTransformer extends ValueTransformer[NameValuePairValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): NameValuePairValue = {
      from match {
        case toValue: NameValuePairValue if schema.isEmpty => toValue
        case _: Value[_] => NameValuePairCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * This instance has two fast paths. A NameValue or a KeyValue given with no schema is returned
   * as is, and any other value, or either of these with a schema, goes to NameCoercer.
   */
  implicit object NameValueTransformer extends ValueTransformer[NameValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): NameValue = {
      from match {
        case toValue: NameValue if schema.isEmpty => toValue
        // A KeyValue is returned here as the NameValue result without calling NameCoercer, so its
        // key stays the same object.
        case toValue: KeyValue if schema.isEmpty => toValue
        case _: Value[_] => NameCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

  /**
   * A FunctionValue with no schema is returned unchanged. Any other value is passed to
   * FunctionValueCoercer, the only coercer here whose name keeps the Value suffix.
   */
  implicit object FunctionValueTransformer extends ValueTransformer[FunctionValue] {
    override def transform(from: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable, ctx: EvaluationContext): FunctionValue = {
      from match {
        case toValue: FunctionValue if schema.isEmpty => toValue
        case _: Value[_] => FunctionValueCoercer.coerce(from, schema, locationCapable)(ctx)
      }
    }
  }

}
