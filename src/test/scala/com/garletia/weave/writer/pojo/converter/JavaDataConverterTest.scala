/*
 * Tests `JavaDataConverter.to`, which converts a value, with an optional schema, to a Java class
 * and returns an `Option`. The helper `to` passes no schema and turns `None` into null. `check`
 * compares both value and class for each target class. The cases cover primitives and their boxes,
 * strings, classes, enums, big numbers, dates, calendars, the java.sql types and arrays, including
 * how overflow, truncation and unparsable input behave.
 */
package com.garletia.weave.writer.pojo.converter

import java.math.{BigDecimal => JBigDecimal, BigInteger => JBigInteger}
import java.sql.{Time, Timestamp, Date => SQLDate}
import java.util
import java.util.concurrent.TimeUnit
import java.util.{Calendar, Date, GregorianCalendar, TimeZone}

import com.garletia.weave.model.structure.schema.Schema
import javax.xml.datatype.XMLGregorianCalendar
import org.junit.Assert._
import org.junit.Test
import org.threeten.bp.{LocalDate, LocalDateTime, OffsetTime, ZoneId, ZoneOffset, ZonedDateTime}
import spire.math.Number

class JavaDataConverterTest {

  /**
   * `orNull` maps an unconvertible value to null, so tests assert null for a failed conversion.
   */
  private def to(value: Any, clazz: Class[_]): Any = JavaDataConverter.to(value, None, clazz).orNull

  /** Equal and of the expected class: Scala's == on boxed numbers ignores their class. */
  private def check(value: Any, classes: Seq[Class[_]], expected: Any): Unit = classes.foreach { c =>
    val converted = to(value, c)
    // Pairing each value with its class makes a boxed Integer differ from a Long of equal value.
    assertEquals(s"$value to $c", (expected, expected.getClass), (converted, converted.getClass))
  }

  private def throws[E <: Throwable](e: Class[E])(body: => Any): Unit =
    // Only instances of `E` are swallowed. The `AssertionError` from `fail` escapes for the
    // exception types these tests pass.
    try { body; fail(s"expected ${e.getName}") } catch { case t: Throwable if e.isInstance(t) => }

  @Test
  def convertsAValueToAJavaClass(): Unit = {
    // A null input gives `None` rather than a wrapped null.
    assertEquals(Some(42L), JavaDataConverter.to(Number(42), Some(Schema()), classOf[java.lang.Long]))
    assertEquals(None, JavaDataConverter.to(null, None, classOf[String]))
  }

  @Test
  def convertsToPrimitivesAndTheirBoxes(): Unit = {
    // A character takes the first character of the text, and an empty string gives null.
    check("xyz", Seq(classOf[Char], classOf[Character]), 'x')
    assertEquals(null, to("", classOf[Char]))
    // 300 does not fit a byte and wraps: 300 - 256 = 44.
    check(Number(300), Seq(classOf[Byte], classOf[java.lang.Byte]), 44.toByte)
    // Text gives its first byte, not a parsed number.
    check("12", Seq(classOf[Byte]), 49.toByte)
    // "TRUE" parses regardless of case, the number 1 gives null, and "yes" throws below.
    check("TRUE", Seq(classOf[Boolean], classOf[java.lang.Boolean]), true)
    assertEquals(null, to(1, classOf[Boolean]))
    // A fraction is truncated: 3.9 becomes 3.
    check(3.9, Seq(classOf[Long], classOf[java.lang.Long]), 3L)
    // Only the low 32 bits survive: 4294967297 is 2^32 + 1, giving 1.
    check(4294967297L, Seq(classOf[Int], classOf[Integer]), 1)
    check("7", Seq(classOf[Int]), 7)
    // 70000 - 65536 = 4464.
    check(70000, Seq(classOf[Short], classOf[java.lang.Short]), 4464.toShort)
    check("2.5", Seq(classOf[Double], classOf[java.lang.Double]), 2.5)
    check(new JBigDecimal("0.5"), Seq(classOf[Float], classOf[java.lang.Float]), 0.5f)
    throws(classOf[NumberFormatException])(to("x", classOf[Int]))
    throws(classOf[IllegalArgumentException])(to("yes", classOf[Boolean]))
  }

  @Test
  def convertsToStringClassEnumsAndBigNumbers(): Unit = {
    assertEquals("1.5", to(Number(1.5), classOf[String]))
    // A class name string loads that class.
    assertEquals(classOf[Date], to("java.util.Date", classOf[Class[_]]))
    assertEquals(TimeUnit.SECONDS, to("SECONDS", classOf[TimeUnit]))
    // Enum names must match exactly, so lowercase "seconds" fails.
    throws(classOf[IllegalArgumentException])(to("seconds", classOf[TimeUnit]))
    // A double gives its short decimal, "0.1". A float is widened first, so 0.1f shows its binary
    // error in the next assertion.
    assertEquals(new JBigDecimal("0.1"), to(0.1, classOf[JBigDecimal]))
    assertEquals(new JBigDecimal("0.10000000149011612"), to(0.1f, classOf[JBigDecimal]))
    assertEquals(new JBigDecimal("12.5"), to(Number("12.5"), classOf[JBigDecimal]))
    assertEquals(new JBigDecimal("20"), to(JBigInteger.valueOf(20), classOf[JBigDecimal]))
    // Conversion to BigInteger truncates toward zero: 2.9 gives 2 and -2.9 gives -2. A string with
    // a fraction throws.
    assertEquals(JBigInteger.valueOf(2), to(2.9, classOf[JBigInteger]))
    assertEquals(JBigInteger.valueOf(-2), to(new JBigDecimal("-2.9"), classOf[JBigInteger]))
    assertEquals(new JBigInteger("123456789012345678901"), to(Number(BigInt("123456789012345678901")), classOf[JBigInteger]))
    throws(classOf[NumberFormatException])(to("1.5", classOf[JBigInteger]))
  }

  @Test
  def convertsToDatesAndCalendars(): Unit = {
    val local = LocalDateTime.of(2020, 5, 6, 7, 8, 9, 123456789)
    val calendar = to(local, classOf[Calendar]).asInstanceOf[Calendar]
    // `Calendar` months start at 0, so May is 4. Nanoseconds 123456789 become 123 milliseconds.
    assertEquals(Seq(2020, 4, 6, 7, 8, 9, 123), Seq(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
      Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map(calendar.get))
    // An offset zone keeps the wall-clock time in a GMT zone of that offset.
    val zoned = local.atZone(ZoneOffset.ofHours(1))
    val offsetCalendar = to(zoned, classOf[Calendar]).asInstanceOf[Calendar]
    assertEquals((TimeZone.getTimeZone("GMT+01:00"), 7, zoned.toInstant.toEpochMilli),
      (offsetCalendar.getTimeZone, offsetCalendar.get(Calendar.HOUR_OF_DAY), offsetCalendar.getTimeInMillis))
    // A Long is taken as epoch milliseconds: 86400000 is one day.
    assertEquals(86400000L, to(86400000L, classOf[Calendar]).asInstanceOf[Calendar].getTimeInMillis)
    // A zone-less date-time string gives epoch 0 whatever the JVM zone is, so it is read as UTC.
    assertEquals(0L, to("1970-01-01T00:00:00", classOf[Calendar]).asInstanceOf[Calendar].getTimeInMillis)
    // A string that is no date-time is no Calendar; an offset time keeps its offset as the zone.
    assertEquals(Seq(null, null), Seq("nope", "2015-03-07").map(to(_, classOf[Calendar])))
    val offsetTime = to(OffsetTime.of(7, 8, 9, 0, ZoneOffset.ofHours(2)), classOf[Calendar]).asInstanceOf[Calendar]
    assertEquals((TimeZone.getTimeZone("GMT+02:00"), 7), (offsetTime.getTimeZone, offsetTime.get(Calendar.HOUR_OF_DAY)))
    // The XML calendar keeps milliseconds and the +01:00 offset.
    assertEquals("2020-05-06T07:08:09.123+01:00", to(zoned, classOf[XMLGregorianCalendar]).asInstanceOf[XMLGregorianCalendar].toXMLFormat)

    // Date strings the Calendar converter cannot parse fall back to ISO, week and ordinal dates at local midnight.
    val midnight = new Date(LocalDate.of(2015, 3, 7).atStartOfDay(ZoneId.systemDefault()).toInstant.toEpochMilli)
    // All three forms name 7 March 2015: ISO week 10 day 6 is that Saturday, and ordinal day 66 is
    // 31 + 28 + 7.
    Seq("2015-03-07", "2015-W10-6", "2015-066").foreach(s => assertEquals(s, midnight, to(s, classOf[Date])))
    assertEquals(null, to("nope", classOf[Date]))
    assertEquals(new Date(zoned.toInstant.toEpochMilli), to(zoned, classOf[Date]))
    // The java.sql classes carry the instant to the millisecond, dropping finer digits.
    val millis = zoned.toInstant.toEpochMilli
    // Each java.sql target returns that exact class holding the same epoch milliseconds.
    Seq(classOf[SQLDate], classOf[Time], classOf[Timestamp]).foreach { c =>
      val converted = to(zoned, c).asInstanceOf[Date]
      assertEquals((c, millis), (converted.getClass, converted.getTime))
    }
    // The Timestamp keeps only the 123 milliseconds as nanos, dropping 456789.
    assertEquals(123000000, to(zoned, classOf[Timestamp]).asInstanceOf[Timestamp].getNanos)
    // A date string gives a java.sql Date at local midnight, the same as for `java.util.Date`.
    assertEquals(midnight.getTime, to("2015-03-07", classOf[SQLDate]).asInstanceOf[SQLDate].getTime)
  }

  @Test
  def convertsArraysElementByElementAndKeepsValuesThatFit(): Unit = {
    // Arrays are converted element by element: Long to Int, and nested string arrays to char
    // arrays holding each string's first character.
    assertArrayEquals(Array(1, 2), to(Array(1L, 2L), classOf[Array[Int]]).asInstanceOf[Array[Int]])
    assertArrayEquals(Array(Array('a'), Array('b', 'c')).asInstanceOf[Array[AnyRef]],
      to(Array(Array("a"), Array("b", "c")), classOf[Array[Array[Char]]]).asInstanceOf[Array[AnyRef]])
    // One element that cannot convert makes the whole array conversion null.
    assertEquals(null, to(Array[Any](1, new Object), classOf[Array[Int]]))
    val list = new util.ArrayList[String]()
    val strings = Array("a")
    val gregorian = new GregorianCalendar()
    // A value already of the target class is returned as the same instance.
    assertSame(list, to(list, classOf[util.List[_]]))
    assertSame(strings, to(strings, classOf[Array[String]]))
    assertSame(gregorian, to(gregorian, classOf[Calendar]))
  }
}
