/*
 * Declares the object type: ObjectSeq content, ObjectValue coercion, weight 250.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.ObjectValue
import com.garletia.weave.model.structure.ObjectSeq

object ObjectType extends ValueType[ObjectSeq, ObjectValue](":object", 250)
