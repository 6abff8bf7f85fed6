/*
 * Base for selectors that read how many of a time unit a temporal amount holds. It maps the key's
 * name to a threetenbp ChronoUnit, and the subclass passes that unit to get on its amount. The
 * result is always typed as a number.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.model.capabilities.AttributesCapable
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.{NameValue, NumberValue}
import org.threeten.bp.temporal.{ChronoUnit, TemporalUnit}

abstract class TemporalUnitValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                             selectable: ValueNode) extends ValueSelectorNode(keyNode, selectable) with NumberValue with AttributesCapable {


  override def valueType(implicit ctx: EvaluationContext): Type = {
    // The unit is resolved and discarded so that an unsupported name throws KeyNotFoundException
    // even when only the type is asked for.
    temporalUnit
    super[NumberValue].valueType
  }

  def temporalUnit(implicit ctx: EvaluationContext): TemporalUnit = {
    // Unit names are mostly plural and case-sensitive, so hours works here while the field
    // selectors' singular hour does not. nanos and micros are abbreviated, but milliseconds is
    // spelled out.
    keyNode.evaluate.name match {
      case "nanos" =>
        ChronoUnit.NANOS
      case "micros" =>
        ChronoUnit.MICROS
      case "milliseconds" =>
        ChronoUnit.MILLIS
      case "seconds" =>
        ChronoUnit.SECONDS
      case "minutes" =>
        ChronoUnit.MINUTES
      case "hours" =>
        ChronoUnit.HOURS
      case "halfDays" =>
        ChronoUnit.HALF_DAYS
      case "months" =>
        ChronoUnit.MONTHS
      case "days" =>
        ChronoUnit.DAYS
      case "weeks" =>
        ChronoUnit.WEEKS
      case "years" =>
        ChronoUnit.YEARS
      case "decades" =>
        ChronoUnit.DECADES
      case "centuries" =>
        ChronoUnit.CENTURIES
      case "millennia" =>
        ChronoUnit.MILLENNIA
      case "eras" =>
        ChronoUnit.ERAS
      case "forever" =>
        ChronoUnit.FOREVER
      // Unknown names are reported as a missing key at the key's location, not as an unsupported
      // unit.
      case _ =>
        throw new KeyNotFoundException(keyNode.location(), keyNode.evaluate)
    }
  }
}
