/*
 * Maps selector names to threeten temporal fields, used to read parts of dates and times, and to
 * temporal units, used to read parts of periods. Field names and unit names are separate
 * vocabularies: milliseconds is in both, while hour is a field and hours a unit. Any other name
 * raises a key-not-found error at the caller's location.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.QualifiedName
import org.threeten.bp.temporal.{ChronoField, ChronoUnit, IsoFields, TemporalField, TemporalUnit}

object DateFieldHelper {

  /**
   * Each field reads one component rather than a total; for example, at 12:30:05.250 milliseconds
   * gives 250 and seconds gives 5. Quarter comes from the ISO fields and gives 1 to 4.
   */
  def temporalField(name: QualifiedName, locationCapable: LocationCapable): TemporalField =  name.name match {
    case "nanoseconds" => ChronoField.NANO_OF_SECOND
    case "milliseconds" => ChronoField.MILLI_OF_SECOND
    case "seconds" => ChronoField.SECOND_OF_MINUTE
    case "minutes" => ChronoField.MINUTE_OF_HOUR
    case "hour" => ChronoField.HOUR_OF_DAY
    case "day" => ChronoField.DAY_OF_MONTH
    case "month" => ChronoField.MONTH_OF_YEAR
    case "year" => ChronoField.YEAR
    case "quarter" => IsoFields.QUARTER_OF_YEAR
    case "dayOfWeek" => ChronoField.DAY_OF_WEEK
    case "dayOfYear" => ChronoField.DAY_OF_YEAR
    case "offsetSeconds" => ChronoField.OFFSET_SECONDS
    case _ => throw new KeyNotFoundException(locationCapable.location, name)
  }

  /**
   * The returned unit must be supported by the amount that reads it, or threeten throws; a period
   * answers only years, months and days.
   */
  def temporalUnit(name: QualifiedName, locationCapable: LocationCapable): TemporalUnit = name.name match {
    case "nanos" => ChronoUnit.NANOS
    case "micros" => ChronoUnit.MICROS
    case "milliseconds" => ChronoUnit.MILLIS
    case "seconds" => ChronoUnit.SECONDS
    case "minutes" => ChronoUnit.MINUTES
    case "hours" => ChronoUnit.HOURS
    case "halfDays" => ChronoUnit.HALF_DAYS
    case "months" => ChronoUnit.MONTHS
    case "days" => ChronoUnit.DAYS
    case "weeks" => ChronoUnit.WEEKS
    case "years" => ChronoUnit.YEARS
    case "decades" => ChronoUnit.DECADES
    case "centuries" => ChronoUnit.CENTURIES
    case "millennia" => ChronoUnit.MILLENNIA
    case "eras" => ChronoUnit.ERAS
    case "forever" => ChronoUnit.FOREVER
    case _ => throw new KeyNotFoundException(locationCapable.location, name)
  }
}
