/*
 * Checks that the Java module turns a map of plain Java objects into values, writes those back as
 * Java objects of the same shape, and reads them again equal. A second test checks how the reader
 * maps each kind of Java value: null, chars, booleans, numeric kinds, arrays, sets, beans,
 * calendars, SQL dates and threeten dates. A bean's schema carries its class name, and the writer
 * rebuilds a Person from it.
 */
package com.garletia.weave.reader.pojo

import java.util
import java.util.concurrent.TimeUnit
import java.util.{Date, GregorianCalendar, TimeZone}

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import com.garletia.weave.module.{InvalidTargetException, JavaModule, ModuleManager}
import com.garletia.weave.reader.SourceProvider
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp.{ZoneId, ZonedDateTime}
import spire.math.Number

class JavaReaderTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * Evaluates each pair to (key name, value), keeping the object's order.
   */
  private def fields(v: Value[_]) = v.evaluate[ObjectSeq].map(_.evaluate).map(p => p.key.evaluate.name -> p.value).toSeq

  private def elements(v: Value[_]) = v.evaluate[ArraySeq].toSeq

  @Test
  def javaModuleReadsWritesAndReadsJavaObjectsAgain(): Unit = {
    val module = ModuleManager.byName("java")
    assertTrue(module.isInstanceOf[JavaModule] && (ModuleManager.byContentType("application/java").get eq module))
    assertFalse(module.streamable())
    val person = new Person
    person.name = "Ana"
    person.tags = Array("a", "b")
    val payload = new util.LinkedHashMap[String, Any]()
    payload.put("list", util.Arrays.asList(1, "two"))
    payload.put("bean", person)
    // 86400000 milliseconds after the epoch is 1970-01-02 UTC, as asserted below.
    payload.put("date", new Date(86400000L))
    payload.put("unit", TimeUnit.SECONDS)

    val read = module.reader(SourceProvider(payload)).root("payload")
    // The LinkedHashMap's insertion order is kept as field order.
    assertEquals(Seq("list", "bean", "date", "unit"), fields(read).map(_._1))
    val Seq(list, bean, date, unit) = fields(read).map(_._2)
    assertTrue(elements(list).head.equals(NumberValue(Number(1))))
    // Bean fields come in alphabetical order, not declaration order. They include initial from the
    // read-only getInitial and the unset born and unit.
    assertEquals(Seq("age", "born", "initial", "name", "tags", "unit"), fields(bean).map(_._1))
    // The schema records the Person class name.
    assertEquals(Some(Schema(class_ = Some(classOf[Person].getName))), bean.schema.map(_.evaluate))
    assertEquals(ZonedDateTime.of(1970, 1, 2, 0, 0, 0, 0, ZoneId.of("UTC")).toInstant, date.evaluate[ZonedDateTime].toInstant)
    // An enum constant is read as its name.
    assertEquals("SECONDS", unit.evaluate())

    val writer = module.writer(None)
    writer.writeValue(read)
    // With no target, result() is the rebuilt LinkedHashMap.
    val written = writer.result().asInstanceOf[util.LinkedHashMap[String, Any]]
    assertEquals(util.Arrays.asList(1, "two"), written.get("list"))
    val writtenPerson = written.get("bean").asInstanceOf[Person]
    // age 7 is the Person default carried through the round trip, and the tags array is rebuilt.
    assertEquals(("Ana", 7, Seq("a", "b")), (writtenPerson.name, writtenPerson.age, writtenPerson.tags.toSeq))
    // Reading the written map gives a value equal to the first read.
    assertTrue(read.equals(module.reader(SourceProvider(written)).root("payload")))

    try { module.writer(Some("out.txt")); fail() } catch { case _: InvalidTargetException => }
  }

  @Test
  def readsEachKindOfJavaValue(): Unit = {
    def read(any: Any) = new JavaReader(any).root("in")
    // null reads as NullValue, and a char as a one-character string.
    assertEquals(NullValue, read(null))
    assertEquals("x", read('x').evaluate())
    assertEquals(true, read(true).evaluate())
    // Numbers of every Java kind compare by value; a spire Number is read as it is.
    Seq(3.toShort -> Number(3), 1.5f -> Number(1.5), new java.math.BigDecimal("0.1") -> Number(BigDecimal("0.1")),
      new java.math.BigInteger("123456789012345678901") -> Number(BigInt("123456789012345678901")), Number(4) -> Number(4),
      0.1f -> Number("0.1"), BigDecimal("1.5") -> Number("1.5"), BigInt("123456789012345678901") -> Number(BigInt("123456789012345678901")))
      .foreach { case (java, number) => assertTrue(s"$java", read(java).equals(NumberValue(number))) }
    // Primitive arrays and sets are arrays; an empty bean is an empty object.
    assertEquals(Seq(Number(1), Number(2)), elements(read(Array(1, 2))).map(_.evaluate))
    // A HashSet is read as an array like a list.
    assertEquals(Seq("s"), elements(read(new util.HashSet(util.Arrays.asList("s")))).map(_.evaluate))
    // A plain Object has no properties, so it reads as an empty object.
    assertEquals((ObjectType, Nil), (read(new Object).valueType, fields(read(new Object))))
    // A calendar keeps its zone.
    val calendar = new GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"))
    calendar.setTimeInMillis(0)
    // The epoch in Asia/Tokyo is 09:00 local time, so the calendar's zone is kept rather than
    // converted to UTC.
    assertEquals(ZonedDateTime.of(1970, 1, 1, 9, 0, 0, 0, ZoneId.of("Asia/Tokyo")), read(calendar).evaluate())
    // java.sql.Date reads as a date-time, while a threeten LocalDate becomes a LocalDateValue.
    assertEquals(DateTimeType, read(new java.sql.Date(0)).valueType)
    assertTrue(read(org.threeten.bp.LocalDate.of(2020, 1, 2)).equals(LocalDateValue(org.threeten.bp.LocalDate.of(2020, 1, 2))))
  }
}
