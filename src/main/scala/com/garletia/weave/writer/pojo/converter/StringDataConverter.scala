/*
 * Converts any value to its string form.
 */
package com.garletia.weave.writer.pojo.converter

import com.garletia.weave.model.structure.schema.Schema

class StringDataConverter extends DataConverter[String] {

  override def convert(source: Any, schema: Option[Schema]): Option[String] = {
    // Option only guards a null result from toString, because a null source throws
    // NullPointerException before it is wrapped.
    Option(source.toString)
  }
}
