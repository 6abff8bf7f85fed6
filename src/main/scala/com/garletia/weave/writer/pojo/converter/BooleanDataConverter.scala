/*
 * Passes Booleans through and parses strings as "true" or "false" ignoring case; other text throws
 * IllegalArgumentException and other types give None.
 */
package com.garletia.weave.writer.pojo.converter

import com.garletia.weave.model.structure.schema.Schema

class BooleanDataConverter extends DataConverter[Boolean] {

  override def convert(source: Any, schema: Option[Schema]): Option[Boolean] = {
    source match {
      case t: Boolean => Option(t)
      case str: String => Option(str.toBoolean)
      case _ => None
    }
  }
}
