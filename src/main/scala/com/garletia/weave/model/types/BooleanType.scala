/*
 * Declares the boolean type: Boolean content, BooleanValue coercion, weight 160.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.BooleanValue

object BooleanType extends ValueType[Boolean, BooleanValue](":boolean", 160)
