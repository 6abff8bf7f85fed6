/*
 * Declares the name-value pair type: NameValuePair content, NameValuePairValue coercion, weight
 * 210.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.NameValuePairValue
import com.garletia.weave.model.structure.NameValuePair

object NameValuePairType extends ValueType[NameValuePair, NameValuePairValue](":namevaluepair", 210)
