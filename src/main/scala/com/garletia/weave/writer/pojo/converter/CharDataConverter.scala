/*
 * Yields a Char directly or as the first character of a string; empty strings and other types give
 * None.
 */
package com.garletia.weave.writer.pojo.converter

import com.garletia.weave.model.structure.schema.Schema

class CharDataConverter extends DataConverter[Char] {

  override def convert(source: Any, schema: Option[Schema]): Option[Char] = {
    source match {
      case temp: Char => Option(temp)
      case temp: String => if (temp.nonEmpty) Option(temp.charAt(0)) else None
      case _ => None
    }
  }
}
