/*
 * Declares the local date type: LocalDate content, LocalDateValue coercion, weight 130.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.LocalDateValue
import org.threeten.bp.LocalDate

object LocalDateType extends ValueType[LocalDate, LocalDateValue](":localdate", 130)
