/*
 * Builds a java.util.Calendar from threeten-backport date-time values, epoch milliseconds,
 * date-time strings or an existing Calendar. Local values take the JVM default time zone, while
 * zoned and offset values take their own. Strings go through fallbackStringCoercion and then
 * asCalendar. Unconvertible input, including unparsable strings, gives None.
 */
package com.garletia.weave.writer.pojo.converter

import java.util
import java.util.{Calendar, Date}

import com.garletia.weave.model.structure.schema.Schema
import org.threeten.bp._
import org.threeten.bp.temporal.ChronoField

import scala.util.Try

class CalendarDataConverter extends DataConverter[Calendar] {

  override def convert(source: Any, schema: Option[Schema]): Option[Calendar] = {
    val calendar = source match {
      case ld: LocalDateTime =>
        // getInstance starts at the current instant, and the six-field set keeps the milliseconds
        // from now, so they are overwritten next.
        val instance = Calendar.getInstance()
        instance.set(ld.getYear, ld.getMonthValue - 1, ld.getDayOfMonth, ld.getHour, ld.getMinute, ld.getSecond)
        instance.set(Calendar.MILLISECOND, ld.get(ChronoField.MILLI_OF_SECOND))
        instance
      case zoned: ZonedDateTime =>
        asCalendar(zoned)
      case time: LocalTime =>
        // Only the time fields are set, so the date stays today's date in the default zone.
        val instance = Calendar.getInstance()
        instance.set(Calendar.HOUR_OF_DAY, time.getHour)
        instance.set(Calendar.MINUTE, time.getMinute)
        instance.set(Calendar.SECOND, time.getSecond)
        instance.set(Calendar.MILLISECOND, time.get(ChronoField.MILLI_OF_SECOND))
        instance
      case offsetTime: OffsetTime =>
        // The offset becomes the calendar's zone, so 10:00 at +02:00 keeps that instant on today's
        // date.
        val instance = util.Calendar.getInstance(DateTimeUtils.toTimeZone(offsetTime.getOffset))
        instance.set(Calendar.HOUR_OF_DAY, offsetTime.getHour)
        instance.set(Calendar.MINUTE, offsetTime.getMinute)
        instance.set(Calendar.SECOND, offsetTime.getSecond)
        instance.set(Calendar.MILLISECOND, offsetTime.get(ChronoField.MILLI_OF_SECOND))
        instance
      case ld: LocalDate =>
        val instance = util.Calendar.getInstance()
        instance.set(util.Calendar.MONTH, ld.getMonthValue - 1)
        instance.set(util.Calendar.DAY_OF_MONTH, ld.getDayOfMonth)
        instance.set(util.Calendar.YEAR, ld.getYear)
        // Clearing the time fields puts the calendar at midnight in the default zone.
        instance.set(util.Calendar.HOUR_OF_DAY, 0)
        instance.set(util.Calendar.MINUTE, 0)
        instance.set(util.Calendar.SECOND, 0)
        instance.set(util.Calendar.MILLISECOND, 0)
        instance
      // Read as milliseconds since the epoch.
      case t: Long =>
        val instance = util.Calendar.getInstance()
        instance.setTime(new Date(t))
        instance
      case t: String =>
        // A string that is no date-time gives None, so the Date converter can read it as a date.
        Try(fallbackStringCoercion(t)).map(asCalendar).getOrElse(null)
      case t: Calendar => t
      case _ => null
    }
    Option(calendar)
  }

  /**
   * Copies the wall-clock fields into a calendar in the matching TimeZone, so the instant is kept
   * when TimeZone knows the zone id.
   */
  def asCalendar(zoned: ZonedDateTime): Calendar = {
    val instance = util.Calendar.getInstance(this.getTimeZone(zoned))
    instance.set(zoned.getYear, zoned.getMonthValue - 1, zoned.getDayOfMonth, zoned.getHour, zoned.getMinute, zoned.getSecond)
    instance.set(util.Calendar.MILLISECOND, zoned.get(ChronoField.MILLI_OF_SECOND))
    instance
  }

  def getTimeZone(zoned: ZonedDateTime): util.TimeZone = {
    // Plain offset ids such as "+01:00" are given a "GMT" prefix before the lookup.
    val id = zoned.getZone.getId
    // Without the prefix, TimeZone would not recognise the id and would fall back to GMT, losing
    // the offset.
    if (id != null && id.matches("[+-][0-9]{2}:[0-9]{2}")) {
      util.TimeZone.getTimeZone("GMT" + zoned.getZone.getId)
    } else {
      util.TimeZone.getTimeZone(zoned.getZone.getId)
    }
  }

  /**
    * Parses the string as a zoned date time, falling back to a local date time in UTC
    *
    * @param str The date time string
    * @return A ZonedDateTime with the value of the string
    */
  def fallbackStringCoercion(str: String): ZonedDateTime = {
    // A string with an offset or zone such as "...T10:15+01:00" parses here, and "...T10:15" is
    // taken as UTC below; if both fail, get rethrows the second parse's exception.
    Try {
      ZonedDateTime.parse(str)
    }.orElse {
      Try {
        val localDateTime = LocalDateTime.parse(str)
        localDateTime.atZone(ZoneOffset.UTC)
      }
    }.get
  }

}
