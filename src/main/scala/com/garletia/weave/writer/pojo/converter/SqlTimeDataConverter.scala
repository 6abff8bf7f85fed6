/*
 * Returns a Time unchanged; anything else goes through the Date converter, passed explicitly, and
 * its epoch milliseconds become a new Time, while None stays None.
 */
package com.garletia.weave.writer.pojo.converter

import java.sql.Time
import java.util.Date

import com.garletia.weave.model.structure.schema.Schema

class SqlTimeDataConverter extends DataConverter[Time] {

  override def convert(source: Any, schema : Option[Schema]): Option[Time] = source match {
    case s: Time => Option(s)
    case _ => DataConverter.to[Date](source, schema)(JavaDataConverter.DateDataConverter) match {
      case Some(date : Date) => Option(new Time(date.getTime))
      case _ => None
    }
  }

}
