/*
 * Declares the number type: spire Number content, NumberValue coercion, weight 170.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.NumberValue
import spire.math.Number

object NumberType extends ValueType[Number, NumberValue](":number", 170)
