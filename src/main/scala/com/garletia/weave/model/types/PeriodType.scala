/*
 * Declares the period type: TemporalAmount content, PeriodValue coercion, weight 90.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.PeriodValue
import org.threeten.bp.temporal.TemporalAmount

object PeriodType extends ValueType[TemporalAmount, PeriodValue](":period", 90)
