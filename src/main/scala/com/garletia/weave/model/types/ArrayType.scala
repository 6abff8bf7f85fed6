/*
 * Declares the array type: ArraySeq content, ArrayValue coercion, weight 240.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.ArrayValue
import com.garletia.weave.model.structure.ArraySeq

object ArrayType extends ValueType[ArraySeq, ArrayValue](":array", 240)
