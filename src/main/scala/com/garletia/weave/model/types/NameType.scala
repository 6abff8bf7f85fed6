/*
 * Declares the name type: QualifiedName content, NameValue coercion, weight 190.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.NameValue
import com.garletia.weave.model.structure.QualifiedName

object NameType extends ValueType[QualifiedName, NameValue](":name", 190)
