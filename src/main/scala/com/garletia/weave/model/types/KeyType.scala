/*
 * Declares the key type: QualifiedName content, KeyValue coercion, weight 200.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.KeyValue
import com.garletia.weave.model.structure.QualifiedName

object KeyType extends ValueType[QualifiedName, KeyValue](":key", 200)
