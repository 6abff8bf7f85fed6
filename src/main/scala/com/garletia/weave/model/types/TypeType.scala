/*
 * Declares the type type: Type content, TypeValue coercion, weight 30.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.TypeValue

object TypeType extends ValueType[Type, TypeValue](":type", 30)
