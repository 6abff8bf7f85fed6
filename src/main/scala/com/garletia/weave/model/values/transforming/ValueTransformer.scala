/*
 * Converts any Value into a requested Value subtype through type-class instances, one per target
 * type. Each instance returns the input unchanged when it already has the target type, and
 * otherwise wraps it in a coercion value of that type together with the optional schema. The match
 * does no conversion itself; it only chooses between passing the value through and wrapping it.
 * `to` picks the instance from the requested type by implicit resolution. The instances are
 * stateless singletons, so there is no shared state and no required order of calls.
 */
package com.garletia.weave.model.values.transforming

import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion._
import com.garletia.weave.model.values.formatting.{ArrayFormatTypeCoercionValue, NumberFormatTypeCoercionValue, StringFormatTypeCoercionValue}

/**
 * Type-class contract: given any Value and an optional schema, produce a value of type T. The
 * schema is handed on to the coercion wrapper so it can guide the conversion.
 */
trait ValueTransformer[T] {
  def transform(from: Value, schema : Option[SchemaValue]): T
}

/**
 * Because the instances live in the companion object, implicit search for ValueTransformer[T]
 * finds them without any import at the call site.
 */
object ValueTransformer {

  /**
   * A NumberValue comes back as the same instance. Anything else, such as a StringValue, is
   * wrapped in a NumberFormatTypeCoercionValue. A null input matches neither type pattern and
   * raises a MatchError.
   */
  implicit object NumberValueTransformer extends ValueTransformer[NumberValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): NumberValue = from match {
      case numberValue: NumberValue => numberValue
      case _: Value => new NumberFormatTypeCoercionValue(from, schema)
    }
  }

  /**
   * Like the number case, this uses the wrapper from the formatting package rather than the
   * coercion package.
   */
  implicit object StringValueTransformer extends ValueTransformer[StringValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): StringValue = from match {
      case stringValue: StringValue => stringValue
      case _: Value => new StringFormatTypeCoercionValue(from, schema)
    }
  }

  /**
   * Only a RegexValue passes through untouched. Every other Value, including plain strings,
   * becomes a RegexValueTypeCoercionValue.
   */
  implicit object RegexValueTransformer extends ValueTransformer[RegexValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): RegexValue = from match {
      case regexValue: RegexValue => regexValue
      case _: Value => new RegexValueTypeCoercionValue(from, schema)
    }
  }

  /**
   * The date and time transformers that follow are separate instances. A LocalDateTimeValue given
   * here is returned unchanged only if it is also a LocalDateValue; otherwise it is wrapped.
   */
  implicit object LocalDateValueTransformer extends ValueTransformer[LocalDateValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): LocalDateValue = from match {
      case localDateValue: LocalDateValue => localDateValue
      case _: Value => new LocalDateTypeCoercionValue(from, schema)
    }
  }

  implicit object LocalDateTimeValueTransformer extends ValueTransformer[LocalDateTimeValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): LocalDateTimeValue = from match {
      case localDateTimeValue: LocalDateTimeValue => localDateTimeValue
      case _: Value => new LocalDateTimeTypeCoercionValue(from, schema)
    }
  }

  implicit object LocalTimeValueTransformer extends ValueTransformer[LocalTimeValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): LocalTimeValue = from match {
      case localTimeValue: LocalTimeValue => localTimeValue
      case _: Value => new LocalTimeTypeCoercionValue(from, schema)
    }
  }

  /**
   * The logic is the same as in the other transformers; the bound name is just shorter.
   */
  implicit object TimeValueTransformer extends ValueTransformer[TimeValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): TimeValue = from match {
      case v: TimeValue => v
      case _: Value => new TimeTypeCoercionValue(from, schema)
    }
  }

  /**
   * Binary targets follow the same pattern: pass through when already binary, otherwise wrap with
   * the schema.
   */
  implicit object BinaryValueTransformer extends ValueTransformer[BinaryValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): BinaryValue = from match {
      case binaryValue: BinaryValue => binaryValue
      case _: Value => new BinaryTypeCoercionValue(from, schema)
    }
  }

  implicit object DateTimeValueTransformer extends ValueTransformer[DateTimeValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): DateTimeValue = from match {
      case dateTimeValue: DateTimeValue => dateTimeValue
      case _: Value => new DateTimeTypeCoercionValue(from, schema)
    }
  }

  implicit object PeriodValueTransformer extends ValueTransformer[PeriodValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): PeriodValue = from match {
      case periodValue: PeriodValue => periodValue
      case _: Value => new PeriodTypeCoercionValue(from, schema)
    }
  }

  implicit object TimeZoneValueTransformer extends ValueTransformer[TimeZoneValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): TimeZoneValue = from match {
      case timeZoneValue: TimeZoneValue => timeZoneValue
      case _: Value => new TimeZoneTypeCoercionValue(from, schema)
    }
  }

  implicit object UriValueTransformer extends ValueTransformer[UriValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): UriValue = from match {
      case uriValue: UriValue => uriValue
      case _: Value => new UriTypeCoercionValue(from, schema)
    }
  }

  /**
   * TypeValue and TraitValue each have their own instance, so asking for one never yields the
   * other's wrapper.
   */
  implicit object TypeValueTransformer extends ValueTransformer[TypeValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): TypeValue = from match {
      case typeValue: TypeValue => typeValue
      case _: Value => new TypeTypeCoercionValue(from, schema)
    }
  }

  implicit object TraitValueTransformer extends ValueTransformer[TraitValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): TraitValue = from match {
      case traitValue: TraitValue => traitValue
      case _: Value => new TraitTypeCoercionValue(from, schema)
    }
  }

  /**
   * A RangeValue is kept as is. Other inputs are wrapped and keep the schema for the coercion.
   */
  implicit object RangeValueTransformer extends ValueTransformer[RangeValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): RangeValue = from match {
      case rangeValue: RangeValue => rangeValue
      case _: Value => new RangeTypeCoercionValue(from, schema)
    }
  }

  implicit object BooleanValueTransformer extends ValueTransformer[BooleanValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): BooleanValue = from match {
      case booleanValue: BooleanValue => booleanValue
      case _: Value => new BooleanTypeCoercionValue(from, schema)
    }
  }

  /**
   * For objects, the pass-through keeps the original ObjectValue, so callers see the same instance
   * and not a copy.
   */
  implicit object ObjectValueTransformer extends ValueTransformer[ObjectValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): ObjectValue = from match {
      case objectValue: ObjectValue => objectValue
      case _: Value => new ObjectTypeCoercionValue(from, schema)
    }
  }

  /**
   * Like the number and string cases, this wraps with the formatting-package
   * ArrayFormatTypeCoercionValue.
   */
  implicit object ArrayValueTransformer extends ValueTransformer[ArrayValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): ArrayValue = from match {
      case arrayValue: ArrayValue => arrayValue
      case _: Value => new ArrayFormatTypeCoercionValue(from, schema)
    }
  }

  implicit object KeyValuePairValueTransformer extends ValueTransformer[KeyValuePairValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): KeyValuePairValue = from match {
      case keyValuePairValue: KeyValuePairValue => keyValuePairValue
      case _: Value => new KeyValuePairTypeCoercionValue(from, schema)
    }
  }
  implicit object NamespaceValueTransformer extends ValueTransformer[NamespaceValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): NamespaceValue = from match {
      case namespaceValue: NamespaceValue => namespaceValue
      case _: Value => new NamespaceValueTypeCoercionValue(from, schema)
    }
  }
  implicit object AttributesValueTransformer extends ValueTransformer[AttributesValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): AttributesValue = from match {
      case attributesValue: AttributesValue => attributesValue
      case _: Value => new AttributesValueTypeCoercionValue(from, schema)
    }
  }

  /**
   * The schema argument is not used here: the wrapper is built from the value alone.
   */
  implicit object SchemaValueTransformer extends ValueTransformer[SchemaValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): SchemaValue = from match {
      case schemaValue: SchemaValue => schemaValue
      case _: Value => new SchemaTypeCoercionValue(from)
    }
  }


  /**
   * A KeyValue passes through. Other values become a KeyValueTypeCoercionValue with the schema.
   */
  implicit object KeyValueTransformer extends ValueTransformer[KeyValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): KeyValue = from match {
      case keyValue: KeyValue => keyValue
      case _: Value => new KeyValueTypeCoercionValue(from, schema)
    }
  }

  implicit object NameValuePairValueTransformer extends ValueTransformer[NameValuePairValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): NameValuePairValue = from match {
      case nameValuePairValue: NameValuePairValue => nameValuePairValue
      case _: Value => new NameValuePairTypeCoercionValue(from, schema)
    }
  }

  /**
   * A KeyValue input is returned as is as the NameValue result. This compiles only because
   * KeyValue is a NameValue subtype, so no wrapper is created for keys.
   */
  implicit object NameValueTransformer extends ValueTransformer[NameValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): NameValue = from match {
      case nameValue: NameValue => nameValue
      case keyValue: KeyValue => keyValue
      case _: Value => new NameValueTypeCoercionValue(from, schema)
    }
  }

  /**
   * Function targets follow the same rule: existing FunctionValues pass through, and everything
   * else is wrapped.
   */
  implicit object FunctionValueTransformer extends ValueTransformer[FunctionValue] {
    override def transform(from: Value, schema: Option[SchemaValue]): FunctionValue = from match {
      case functionValue: FunctionValue => functionValue
      case _: Value => new FunctionValueTypeCoercionValue(from, schema)
    }
  }

  /**
   * Entry point. For example, to[StringValue](v, None) resolves StringValueTransformer and returns
   * v itself if it is a StringValue, or a StringFormatTypeCoercionValue otherwise. Requesting a
   * type with no instance fails at compile time.
   */
  def to[T](from : Value, schema: Option[SchemaValue])(implicit transformer:ValueTransformer[T]) : T = transformer.transform(from, schema)
}
