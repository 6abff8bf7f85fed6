/*
 * Declares the string type: String content, StringValue coercion, weight 180.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.StringValue

object StringType extends ValueType[String, StringValue](":string", 180)
