/*
 * Tests `JavaWriter`, which turns values into Java objects. Objects without a schema become
 * `LinkedHashMap`s in key order, arrays become lists, numbers take the narrowest fitting Java
 * type, and date-times become `GregorianCalendar`s with their zone. A schema naming a class turns
 * an object into a bean of that class, or converts a leaf to it. Keys the class lacks, and values
 * that cannot convert, raise `ExecutionException` with a message the tests match.
 */
package com.garletia.weave.writer.pojo

import java.util
import java.util.concurrent.TimeUnit
import java.util.{Date, GregorianCalendar, TimeZone}

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values._
import com.garletia.weave.reader.pojo.Person
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp.{ZoneId, ZonedDateTime}
import spire.math.Number

class JavaWriterTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Wraps the class name in a schema, ready for the schema parameter of `obj` or a leaf
   * constructor.
   */
  private def classSchema(c: Class[_]) = Some(SchemaValue(Schema(class_ = Some(c.getName))))

  private def obj(schema: Option[Value[Schema]], pairs: (String, Value[_])*) =
    ObjectValue(pairs.map { case (k, v) => KeyValuePairValue(KeyValuePair(KeyValue(k), v)) }, UnknownLocation, schema)

  /**
   * A location with no position, for value constructors that take a location before the schema.
   */
  private object UnknownLocation extends com.garletia.weave.model.capabilities.EmptyLocationCapable

  /**
   * A new writer for each value, given this class's loader to resolve class names from schemas.
   * The result is read after `writeValue`.
   */
  private def write(value: Value[_]): Any = {
    val writer = new JavaWriter(getClass.getClassLoader)
    writer.writeValue(value)
    writer.result()
  }

  @Test
  def writesObjectsAsOrderedMapsArraysAsListsAndLeavesAsJavaValues(): Unit = {
    val zoned = ZonedDateTime.of(2020, 5, 6, 7, 8, 9, 0, ZoneId.of("Asia/Tokyo"))
    // 1 fits an Int, 2^40 a Long, 2^70 only a BigInteger, and 1.5 a BigDecimal, as the list
    // expected below shows.
    val numbers = Seq(Number(1), Number(1L << 40), Number(BigInt(2).pow(70)), Number(BigDecimal("1.5"))).map(NumberValue(_))
    val written = write(obj(None, "z" -> ArrayValue(numbers), "a" -> DateTimeValue(zoned), "n" -> NullValue, "s" -> StringValue("t")))
      .asInstanceOf[util.LinkedHashMap[String, Any]]
    // Keys keep their written order z, a, n, s rather than being sorted.
    assertEquals(util.Arrays.asList("z", "a", "n", "s"), new util.ArrayList(written.keySet()))
    assertEquals(util.Arrays.asList(1, 1L << 40, BigInt(2).pow(70).bigInteger, new java.math.BigDecimal("1.5")), written.get("z"))
    val calendar = written.get("a").asInstanceOf[GregorianCalendar]
    // The calendar carries the same instant and the Tokyo zone, not the JVM default.
    assertEquals((zoned.toInstant.toEpochMilli, TimeZone.getTimeZone("Asia/Tokyo")), (calendar.getTimeInMillis, calendar.getTimeZone))
    assertEquals((null, "t"), (written.get("n"), written.get("s")))
  }

  @Test
  def writesObjectWithSchemaClassAsBeanConvertingEachProperty(): Unit = {
    val born = ZonedDateTime.of(2000, 1, 2, 3, 4, 5, 0, ZoneId.of("UTC"))
    // Each property is converted to its field type: the number 42 becomes the string "42", the
    // date-time a `Date`, "SECONDS" the enum, and the mixed tags all strings.
    val person = write(obj(classSchema(classOf[Person]), "name" -> NumberValue(Number(42)), "age" -> NullValue,
      "born" -> DateTimeValue(born), "unit" -> StringValue("SECONDS"), "tags" -> ArrayValue(Seq(StringValue("a"), NumberValue(Number(2))))))
      .asInstanceOf[Person]
    // A null leaves the primitive age at its default.
    assertEquals(("42", 7, new Date(born.toInstant.toEpochMilli), TimeUnit.SECONDS, Seq("a", "2")),
      (person.name, person.age, person.born, person.unit, person.tags.toSeq))
    // A leaf whose schema names a class is converted to it.
    assertEquals(TimeUnit.DAYS, write(StringValue("DAYS", UnknownLocation, classSchema(classOf[TimeUnit]))))
    // Inside an array, a leaf's schema still converts it, giving a list holding the enum.
    assertEquals(util.Arrays.asList(TimeUnit.DAYS), write(ArrayValue(Seq(StringValue("DAYS", UnknownLocation, classSchema(classOf[TimeUnit]))))))
  }

  @Test
  def failsOnKeyWithoutPropertyOrValueThatCannotConvert(): Unit = {
    // The message serves both as the assertion message and as a substring of the exception
    // message.
    def fails(value: Value[_], message: String): Unit =
      try { write(value); fail(message) } catch { case e: ExecutionException => assertTrue(e.getMessage, e.getMessage.contains(message)) }
    fails(obj(classSchema(classOf[Person]), "nickname" -> StringValue("A")), "has no property `nickname`")
    // A nested object cannot fill the primitive `age`, and the message names both types.
    fails(obj(classSchema(classOf[Person]), "age" -> obj(None, "years" -> NumberValue(Number(3)))), "Cannot write a :object as a int")
    fails(BooleanValue(true, UnknownLocation, classSchema(classOf[Date])), "Cannot write a :boolean as a java.util.Date")
  }
}
