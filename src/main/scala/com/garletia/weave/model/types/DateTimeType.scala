/*
 * Declares the datetime type: ZonedDateTime content, DateTimeValue coercion, weight 150.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.DateTimeValue
import org.threeten.bp.ZonedDateTime

object DateTimeType extends ValueType[ZonedDateTime, DateTimeValue](":datetime", 150)
