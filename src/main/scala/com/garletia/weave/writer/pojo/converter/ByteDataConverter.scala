/*
 * Yields a Byte from a Byte, from a spire Number, or as the first byte of a string.
 */
package com.garletia.weave.writer.pojo.converter

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class ByteDataConverter extends DataConverter[Byte] {

  override def convert(source: Any, schema: Option[Schema]): Option[Byte] = {
    source match {
      case b: Byte => Option(b)
      // The string is encoded in the platform default charset, so "A" gives 65.
      case str: String => if (str.nonEmpty) Option(str.getBytes()(0)) else None
      case number: Number => Some(number.toByte)
      case _ => None
    }
  }
}
