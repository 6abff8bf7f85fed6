/*
 * Declares the time type: OffsetTime content, TimeValue coercion, weight 110.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.TimeValue
import org.threeten.bp.OffsetTime

object TimeType extends ValueType[OffsetTime, TimeValue](":time", 110)
