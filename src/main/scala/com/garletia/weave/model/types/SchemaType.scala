/*
 * Declares the schema type: Schema content, coerced to a plain Schema value, weight 20.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.Value
import com.garletia.weave.model.structure.schema.Schema

object SchemaType extends ValueType[Schema, Value[Schema]](":schema", 20)
