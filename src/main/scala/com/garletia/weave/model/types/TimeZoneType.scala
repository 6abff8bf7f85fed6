/*
 * Declares the time zone type: ZoneOffset content, TimeZoneValue coercion, weight 100.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.TimeZoneValue
import org.threeten.bp.ZoneOffset

object TimeZoneType extends ValueType[ZoneOffset, TimeZoneValue](":timezone", 100)
