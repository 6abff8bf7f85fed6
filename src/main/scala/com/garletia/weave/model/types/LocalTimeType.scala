/*
 * Declares the local time type: LocalTime content, LocalTimeValue coercion, weight 120.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.LocalTimeValue
import org.threeten.bp.LocalTime

object LocalTimeType extends ValueType[LocalTime, LocalTimeValue](":localtime", 120)
