/*
 * Declares the regex type: Regex content, RegexValue coercion, weight 60.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.RegexValue
import scala.util.matching.Regex

object RegexType extends ValueType[Regex, RegexValue](":regex", 60)
