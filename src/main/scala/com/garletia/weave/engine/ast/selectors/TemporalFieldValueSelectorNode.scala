/*
 * Base for selectors that read a single field from a date or time value. It maps the key's name to
 * a threetenbp TemporalField, and each subclass implements evaluate by calling get on its own
 * value with that field. The result is always typed as a number.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.capabilities.AttributesCapable
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.{NameValue, NumberValue}
import org.threeten.bp.temporal.{ChronoField, IsoFields, TemporalField}

abstract class TemporalFieldValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                              selectable: ValueNode) extends ValueSelectorNode(keyNode, selectable) with NumberValue with AttributesCapable {


  override def valueType(implicit ctx: EvaluationContext): Type = {
    // The field is looked up and discarded so that an unknown key name throws KeyNotFoundException
    // here too, making type queries fail the same way evaluation would.
    temporalField
    super[NumberValue].valueType
  }

  def temporalField(implicit ctx: EvaluationContext): TemporalField = {
    // Names match exactly and are case-sensitive, with hour, day, month and year singular but
    // seconds and minutes plural. For 14:30:05, hour gives 14, and dayOfWeek gives 1 for Monday up
    // to 7 for Sunday.
    keyNode.evaluate.name match {
      case "nanoseconds" =>
        ChronoField.NANO_OF_SECOND
      case "milliseconds" =>
        ChronoField.MILLI_OF_SECOND
      case "seconds" =>
        ChronoField.SECOND_OF_MINUTE
      case "minutes" =>
        ChronoField.MINUTE_OF_HOUR
      case "hour" =>
        ChronoField.HOUR_OF_DAY
      case "day" =>
        ChronoField.DAY_OF_MONTH
      case "month" =>
        ChronoField.MONTH_OF_YEAR
      case "year" =>
        ChronoField.YEAR
      case "quarter" =>
        IsoFields.QUARTER_OF_YEAR
      case "dayOfWeek" =>
        ChronoField.DAY_OF_WEEK
      case "dayOfYear" =>
        ChronoField.DAY_OF_YEAR
      case "offsetSeconds" =>
        ChronoField.OFFSET_SECONDS
      // Any other name, including plural hours or days, is reported as a missing key at the key's
      // location.
      case _ =>
        throw new KeyNotFoundException(keyNode.location(), keyNode.evaluate)
    }
  }
}
