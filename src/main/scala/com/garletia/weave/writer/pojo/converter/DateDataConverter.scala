/*
 * Converts values to java.util.Date: Dates pass through unchanged, and other values go first to
 * the Calendar converter via `to`. If that yields nothing and the value is a String, several ISO
 * date formats are tried, and the parsed LocalDate goes back through the Calendar converter.
 */
package com.garletia.weave.writer.pojo.converter

import java.util.{Calendar, Date}

import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.writer.pojo.converter.DataConverter._
import org.threeten.bp.{LocalDate, LocalDateTime, ZonedDateTime}

import scala.util.Try

class DateDataConverter extends DataConverter[Date] {

  import org.threeten.bp.format.DateTimeFormatter

  override def convert(source: Any, schema: Option[Schema]): Option[Date] = {
    source match {
      case d: Date => Some(d)
      case _ =>
        //Everything else goes through the Calendar converter first; only String is handled here afterwards.
        val maybeCalendar: Option[Calendar] =
          to(source, schema)(JavaDataConverter.CalendarDataConverter)
        if (maybeCalendar.isDefined) {
          Option(maybeCalendar.get.getTime)
        } else {
          source match {
            case str: String =>
              formatDate(schema, str)
            case _ =>
              None
          }
        }
    }
  }

  /**
   * Parses the string to a LocalDate, then turns it into a Calendar through the same Calendar
   * converter to get the Date.
   */
  def formatDate(schema: Option[Schema], str: String): Option[Date] = {
    val localDate = fallbackStringCoercion(str)
    if (localDate != null)
      Option((to(localDate, schema)(JavaDataConverter.CalendarDataConverter)).get.getTime)
    else
      None
  }

  /**
   * Tries the parsers in order and keeps the first success: plain ISO date, week date, ordinal
   * date, zoned date-time, then local date-time. Returns null when none match, which formatDate
   * checks for.
   */
  def fallbackStringCoercion(str: String): LocalDate = {
    (Try(LocalDate.parse(str)) orElse
      Try(LocalDate.parse(str, DateTimeFormatter.ISO_WEEK_DATE)) orElse
      Try(LocalDate.parse(str, DateTimeFormatter.ISO_ORDINAL_DATE)) orElse
      Try(ZonedDateTime.parse(str).toLocalDate) orElse
      Try(LocalDateTime.parse(str).toLocalDate)).getOrElse(null)
  }
}
