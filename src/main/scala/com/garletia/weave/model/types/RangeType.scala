/*
 * Declares the range type: Range content, RangeValue coercion, weight 80.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.RangeValue

object RangeType extends ValueType[Range, RangeValue](":range", 80)
