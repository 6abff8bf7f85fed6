package com.garletia.weave.reader.pojo

import java.beans.Introspector
import java.math.{BigDecimal => JBigDecimal, BigInteger => JBigInteger}
import java.util.{Calendar, Date}

import com.garletia.weave.model.capabilities.UnknownLocationCapable
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values._
import com.garletia.weave.reader.Reader
import org.threeten.bp.temporal.TemporalAmount
import org.threeten.bp._
import spire.math.Number

import scala.collection.JavaConverters._

/**
 * Reads a Java object as values: maps as objects, collections and arrays as arrays, strings,
 * characters and enum constants as strings, numbers, booleans, dates and calendars as date-times,
 * null as null, and any other object by its bean properties, as an object whose schema names its
 * class.
 */
class JavaReader(underling: Any) extends Reader {

  /**
   * The whole object graph is read on the first call; the name is not used.
   */
  lazy val value: Value[_] = read(underling)

  override def root(name: String): Value[_] = value

  override def close(): Unit = {}

  private def read(any: Any): Value[_] = any match {
    case null => NullValue
    case map: java.util.Map[_, _] =>
      ObjectValue(map.asScala.map { case (k, v) => KeyValuePairValue(KeyValuePair(KeyValue(k.toString), read(v))) })
    case collection: java.util.Collection[_] => ArrayValue(collection.asScala.map(read))
    case array: Array[_] => ArrayValue(array.map(read))
    case s: String => StringValue(s)
    case c: Character => StringValue(c.toString)
    case e: Enum[_] => StringValue(e.name())
    case b: java.lang.Boolean => BooleanValue(b)
    case n: java.lang.Number => NumberValue(number(n))
    // A Date has no zone of its own, so it is read in the default zone.
    case d: Date => DateTimeValue(ZonedDateTime.ofInstant(DateTimeUtils.toInstant(d), ZoneId.systemDefault()))
    case c: Calendar => DateTimeValue(DateTimeUtils.toZonedDateTime(c))
    // The date and time values the Java writer passes through as they are.
    case d: ZonedDateTime => DateTimeValue(d)
    case d: LocalDateTime => LocalDateTimeValue(d)
    case d: LocalDate => LocalDateValue(d)
    case t: LocalTime => LocalTimeValue(t)
    case t: OffsetTime => TimeValue(t)
    case z: ZoneOffset => TimeZoneValue(z)
    case p: TemporalAmount => PeriodValue(p)
    case bean: AnyRef =>
      val properties = Introspector.getBeanInfo(bean.getClass).getPropertyDescriptors.filter(p => p.getReadMethod != null && p.getName != "class")
      val pairs = properties.map(p => KeyValuePairValue(KeyValuePair(KeyValue(p.getName), read(p.getReadMethod.invoke(bean)))))
      ObjectValue(pairs, UnknownLocationCapable, Some(SchemaValue(Schema(class_ = Some(bean.getClass.getName)))))
  }

  private def number(n: java.lang.Number): Number = n match {
    case spire: Number => spire
    case d: JBigDecimal => Number(BigDecimal(d))
    case i: JBigInteger => Number(BigInt(i))
    case _: java.lang.Double => Number(n.doubleValue())
    case _: java.lang.Byte | _: java.lang.Short | _: java.lang.Integer | _: java.lang.Long => Number(n.longValue())
    case _ => Number(n.toString)
  }
}
