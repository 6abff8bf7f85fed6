/*
 * Converts any value to a java.sql.Timestamp. A Timestamp is returned as is; anything else goes
 * through DateDataConverter first.
 */
package com.garletia.weave.writer.pojo.converter

import java.sql.Timestamp

import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.writer.pojo.converter.JavaDataConverter.DateDataConverter

class SqlTimestampDataConverter extends DataConverter[Timestamp] {
  override def convert(source: Any, schema: Option[Schema]): Option[Timestamp] = {
    source match {
      case ts: Timestamp => Some(ts)
      case _ =>
        val maybeDate = DataConverter.to(source, schema)(DateDataConverter)
        if (maybeDate.isDefined) {
          // The new Timestamp is built from the date's millisecond time, and an empty date result
          // gives None.
          Option(new Timestamp(maybeDate.get.getTime))
        } else {
          None
        }
    }
  }
}
