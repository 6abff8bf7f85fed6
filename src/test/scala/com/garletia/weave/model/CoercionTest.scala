/*
 * Tests type coercion: each type's coerce turns a value of another type into its own, optionally
 * guided by a schema's format, locale or unit, and given a location for errors. Covered are
 * numbers, date and time kinds, booleans, leaf types such as ranges, regexes and URIs, names, keys
 * and pairs, and conversions among objects, arrays and attributes. Failing cases check the
 * exception class and, where set, its location or its actual and expected types.
 */
package com.garletia.weave.model

import java.net.URI

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure._
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.traits.EmptyTrait
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.model.values.coercion.DelegateFunctionValue
import com.garletia.weave.model.values.coercion.exception.{InvalidBooleanException, InvalidNumberException, InvalidUnitException, UnsupportedTypeCoercionException}
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp._
import spire.math.Number

import scala.util.matching.Regex

class CoercionTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Its location string is "here", so tests can check that an error carries the location passed to
   * coerce.
   */
  private val here: LocationCapable = new LocationCapable {
    private val loc = new Location { override def locationString: String = "here" }
    override def location(): Location = loc
  }

  /**
   * Null arguments become None through Option, so only the named fields are set.
   */
  private def schema(format: String = null, locale: String = null, unit: String = null) =
    Some(SchemaValue(Schema(format = Option(format), locale = Option(locale), unit = Option(unit))))

  private def str(s: String) = StringValue(s)

  /**
   * Goes through the value's text, so 12.5 becomes the decimal 12.5.
   */
  private def num(n: Any) = NumberValue(Number(n.toString))

  private def pair(key: String, value: Value[_]) = KeyValuePairValue(KeyValuePair(KeyValue(key), value))

  /**
   * Returns the exception when it is of the expected class; other exceptions propagate, and normal
   * completion fails with an AssertionError.
   */
  private def fails[E <: Throwable](expected: Class[E])(body: => Any): E = {
    try {
      body
    } catch {
      case e: Throwable if expected.isInstance(e) => return expected.cast(e)
    }
    throw new AssertionError(s"expected ${expected.getSimpleName}")
  }

  @Test
  def numberFormattedWithSchemaFormatAndLocale(): Unit = {
    // The German locale swaps the separators: the grouping mark becomes a dot and the decimal mark
    // a comma.
    val formatted = StringType.coerce(NumberValue(Number(1234.5)), schema("#,##0.00", "de"), here)
    assertEquals("1.234,50", formatted.evaluate)
  }

  @Test
  def numbersFromStrings(): Unit = {
    // A value too long for a Long or a double still parses exactly.
    assertEquals(Number("12345678901234567890.5"), NumberType.coerce(str("12345678901234567890.5")).evaluate)
    // Parsing uses the same pattern and locale, reading 1.234,5 as 1234.5.
    assertEquals(Number(1234.5), NumberType.coerce(str("1.234,5"), schema("#,##0.0", "de"), here).evaluate)
    assertEquals("12.5", StringType.coerce(num(12.5)).evaluate)
    // Trailing letters reject the string, and the error carries the given location.
    val bad = fails(classOf[InvalidNumberException])(NumberType.coerce(str("12a"), None, here))
    assertEquals("here", bad.location.locationString)
  }

  @Test
  def datesAndTimes(): Unit = {
    val dateTime = ZonedDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(1))
    assertEquals(dateTime, DateTimeType.coerce(str("2020-01-02T03:04:05+01:00")).evaluate)
    assertEquals(LocalDate.of(2020, 1, 2), LocalDateType.coerce(str("02/01/2020"), schema("dd/MM/yyyy"), here).evaluate)
    // Without a schema, ordinal text (year, then day of year) is accepted: day 32 is the first day
    // of the second month.
    assertEquals(LocalDate.of(2017, 2, 1), LocalDateType.coerce(str("2017-032")).evaluate)
    // By default, a number counts seconds since the epoch, in UTC.
    assertEquals(Instant.ofEpochSecond(1000).atZone(ZoneOffset.UTC), DateTimeType.coerce(num(1000)).evaluate)
    // The milliseconds unit reads the number as epoch milliseconds instead.
    assertEquals(Instant.ofEpochMilli(1000).atZone(ZoneOffset.UTC), DateTimeType.coerce(num(1000), schema(unit = "milliseconds"), here).evaluate)
    // Unit names match regardless of case, and coercing back to a number gives epoch milliseconds,
    // 1500.
    assertEquals(Number(1500), NumberType.coerce(DateTimeValue(Instant.ofEpochMilli(1500).atZone(ZoneOffset.UTC)), schema(unit = "MilliSeconds"), here).evaluate)
    // hours is not an accepted unit.
    fails(classOf[InvalidUnitException])(DateTimeType.coerce(num(1), schema(unit = "hours"), here))
    // The offset in the text is dropped, and the wall-clock time is kept.
    assertEquals(LocalTime.of(10, 30), LocalTimeType.coerce(str("10:30+02:00")).evaluate)
    // A local time gains a UTC offset.
    assertEquals(OffsetTime.of(10, 15, 0, 0, ZoneOffset.UTC), TimeType.coerce(LocalTimeValue(LocalTime.of(10, 15))).evaluate)
    // As with time, the offset is dropped and the local date-time kept.
    assertEquals(LocalDateTime.of(2020, 1, 1, 10, 0), LocalDateTimeType.coerce(str("2020-01-01T10:00+05:00")).evaluate)
    // Formatting uses the schema's pattern and locale for the short month name.
    assertEquals("2 Jan 2020", StringType.coerce(LocalDateValue(LocalDate.of(2020, 1, 2)), schema("d MMM yyyy", "en"), here).evaluate)
    assertEquals("2020-01-02T03:04:05+01:00", StringType.coerce(DateTimeValue(dateTime)).evaluate)
    assertEquals(ZoneOffset.ofHours(-3), TimeZoneType.coerce(str("-03:00")).evaluate)
    assertEquals(Period.of(1, 2, 0), PeriodType.coerce(str("P1Y2M")).evaluate)
    assertEquals(Duration.ofHours(2), PeriodType.coerce(str("PT2H")).evaluate)
    // Text that does not match the schema's pattern fails, reporting the actual and expected types
    // and a detail.
    val badFormat = fails(classOf[UnsupportedTypeCoercionException])(LocalDateType.coerce(str("2020-01-02"), schema("dd/MM/yyyy"), here))
    assertEquals((StringType, LocalDateType), (badFormat.actual, badFormat.expected))
    assertTrue(badFormat.detail.isDefined)
    // Free text is not accepted as a period.
    fails(classOf[UnsupportedTypeCoercionException])(PeriodType.coerce(str("two hours")))
  }

  @Test
  def booleans(): Unit = {
    assertEquals(true, BooleanType.coerce(str("true")).evaluate)
    // Boolean text matches regardless of case.
    assertEquals(false, BooleanType.coerce(str("FALSE")).evaluate)
    fails(classOf[InvalidBooleanException])(BooleanType.coerce(str("yes")))
    // Other words fail as invalid booleans, but a number cannot be coerced to a boolean at all,
    // which raises a different exception.
    fails(classOf[UnsupportedTypeCoercionException])(BooleanType.coerce(num(1)))
  }

  @Test
  def leafTypes(): Unit = {
    assertEquals(1 to 3, RangeType.coerce(RangeValue(1 to 3)).evaluate)
    // As a string, a range's elements are joined with no separator: 1, 2, 3 give 123.
    assertEquals("123", StringType.coerce(RangeValue(1 to 3)).evaluate)
    val regex = RegexType.coerce(str("a.b")).evaluate
    // The string is compiled as a regex, so the dot matches any single character but not zero
    // characters.
    assertTrue(regex.pattern.matcher("a.b").matches() && regex.pattern.matcher("axb").matches() && !regex.pattern.matcher("ab").matches())
    assertEquals(URI.create("http://x/y"), UriType.coerce(str("http://x/y")).evaluate)
    // A number coerced to binary holds the bytes of its text.
    assertEquals("12", new String(BinaryType.coerce(num(12)).evaluate))
    assertEquals(Pattern("a+", isRegex = true), PatternType.coerce(RegexValue(new Regex("a+"))).evaluate)
    // Coming from a regex, the pattern is marked as regex; coming from a string, it is literal.
    assertEquals(Pattern("a+", isRegex = false), PatternType.coerce(str("a+")).evaluate)
    assertEquals(StringType, TypeType.coerce(TypeValue(StringType)).evaluate)
    // As a string, a type is its name with a leading colon.
    assertEquals(":string", StringType.coerce(TypeValue(StringType)).evaluate)
    assertEquals(EmptyTrait, TraitType.coerce(TraitValue(EmptyTrait)).evaluate)
    assertEquals(Namespace("p", "urn:p"), NamespaceType.coerce(NamespaceValue(Namespace("p", "urn:p"))).evaluate)
    // The function keeps its parameters and behaviour and gains the given schema.
    val function = FunctionType.coerce(new DelegateFunctionValue(args => args.head, Seq(FunctionParameter("x")), None, here), schema("f"), here)
    assertEquals(Seq(FunctionParameter("x")), function.parameters)
    assertTrue(function.call(str("a")).equals(str("a")))
    assertEquals(Some("f"), function.schema.flatMap(_.evaluate.format))
    // Range text is not parsed, and the error names both types.
    val unsupported = fails(classOf[UnsupportedTypeCoercionException])(RangeType.coerce(str("1 to 3"), None, here))
    assertEquals((StringType, RangeType), (unsupported.actual, unsupported.expected))
    assertEquals("here", fails(classOf[UnsupportedTypeCoercionException])(TypeType.coerce(str("x"), None, here)).location.locationString)
  }

  @Test
  def namesKeysAndPairs(): Unit = {
    val attributes = AttributesValue(Seq(NameValuePairValue(NameValuePair(NameValue(QualifiedName("id", None)), num(1)))))
    val key = KeyValue(QualifiedName("k", Some(Namespace("p", "urn:p"))), Some(attributes))
    assertEquals(QualifiedName("a", None), NameType.coerce(str("a")).evaluate)
    // A key coerced to a name keeps its namespace.
    assertEquals(QualifiedName("k", Some(Namespace("p", "urn:p"))), NameType.coerce(key).evaluate)
    val coercedKey = KeyType.coerce(key, None, here)
    // Coercing a key keeps its attributes.
    assertTrue(coercedKey.attributes.get.equals(attributes))
    // A number becomes a key named by its text.
    assertEquals(QualifiedName("12", None), KeyType.coerce(num(12)).evaluate)
    // As a string, a key is its local name only, without the prefix.
    assertEquals("k", StringType.coerce(key).evaluate)
    val nameValue = NameValuePairType.coerce(pair("a", num(1))).evaluate
    assertEquals(QualifiedName("a", None), nameValue.name.evaluate)
    val keyValue = KeyValuePairType.coerce(NameValuePairValue(nameValue)).evaluate
    // Going back, the name becomes a key.
    assertEquals(KeyType, keyValue.key.valueType)
    // Each object pair becomes an attribute, in the same order.
    val fromObject = AttributesType.coerce(ObjectValue(Seq(pair("a", num(1)), pair("b", str("x"))))).evaluate.toSeq
    assertEquals(Seq("a", "b"), fromObject.map(_.evaluate.name.evaluate.name))
    // A bare string cannot become a namespace.
    fails(classOf[UnsupportedTypeCoercionException])(NamespaceType.coerce(str("urn:p")))
    fails(classOf[UnsupportedTypeCoercionException])(KeyValuePairType.coerce(str("a")))
  }

  @Test
  def objectsAndArrays(): Unit = {
    val obj = ObjectValue(Seq(pair("a", num(1)), pair("b", str("x"))))
    val lookedUp = obj.evaluate
    // valueOf looks up values by name.
    assertTrue(lookedUp.valueOf(NameValue(QualifiedName("b", None))).get.equals(str("x")) && lookedUp.valueOf(NameValue(QualifiedName("a", None))).isDefined)
    // Coercing an object to an array keeps only the values, in order.
    val array = ArrayType.coerce(obj).evaluate.toSeq
    assertTrue(array.head.equals(num(1)) && array(1).equals(str("x")))
    // The elements taken from the object still carry their keys, so they rebuild an equal object;
    // a plain number array cannot, as the failure below shows.
    assertTrue(ObjectType.coerce(ArrayValue(array)).equals(obj))
    // A range becomes an array of its numbers.
    assertTrue(ArrayType.coerce(RangeValue(1 to 3)).equals(ArrayValue(Seq(num(1), num(2), num(3)))))
    val schemaObject = ObjectType.coerce(SchemaValue(Schema(Some("java.util.Map"), Some("#"), None, Some("seconds")))).evaluate.toSeq
    // Only the set fields appear, in the order class, format, unit; the unset third field is
    // absent.
    assertEquals(Seq("class", "format", "unit"), schemaObject.map(_.evaluate.key.evaluate.name))
    val withSchema = ObjectType.coerce(obj, schema("x"), here)
    // The given schema is attached to the coerced object.
    assertEquals(Some("x"), withSchema.schema.flatMap(_.evaluate.format))
    // The value's own schema, x, is returned, not the y passed in.
    assertEquals(Some("x"), SchemaType.coerce(withSchema, schema("y"), here).evaluate.format)
    // Object to attributes and back gives an equal object.
    assertTrue(ObjectType.coerce(AttributesType.coerce(obj)).equals(obj))
    fails(classOf[UnsupportedTypeCoercionException])(ObjectType.coerce(ArrayValue(Seq(num(1)))))
    // JSON-like text is not parsed into an array.
    fails(classOf[UnsupportedTypeCoercionException])(ArrayType.coerce(str("[1]")))
  }
}
