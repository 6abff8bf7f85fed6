/*
 * Declares the binary type: byte-array content, BinaryValue coercion, weight 70.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.BinaryValue

object BinaryType extends ValueType[Array[Byte], BinaryValue](":binary", 70)
