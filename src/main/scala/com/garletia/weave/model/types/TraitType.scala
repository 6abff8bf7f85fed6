/*
 * Declares the trait type: Trait content, TraitValue coercion, weight 40.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.TraitValue
import com.garletia.weave.model.traits.Trait

object TraitType extends ValueType[Trait, TraitValue](":trait", 40)
