/*
 * Declares the key-value pair type: KeyValuePair content, KeyValuePairValue coercion, weight 220.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.KeyValuePairValue
import com.garletia.weave.model.structure.KeyValuePair

object KeyValuePairType extends ValueType[KeyValuePair, KeyValuePairValue](":keyvaluepair", 220)
