/*
 * Declares the attributes type: NameSeq content, AttributesValue coercion, weight 230.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.AttributesValue
import com.garletia.weave.model.structure.NameSeq

object AttributesType extends ValueType[NameSeq, AttributesValue](":attributes", 230)
