/*
 * Declares the local datetime type: LocalDateTime content, LocalDateTimeValue coercion, weight
 * 140.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.LocalDateTimeValue
import org.threeten.bp.LocalDateTime

object LocalDateTimeType extends ValueType[LocalDateTime, LocalDateTimeValue](":localdatetime", 140)
