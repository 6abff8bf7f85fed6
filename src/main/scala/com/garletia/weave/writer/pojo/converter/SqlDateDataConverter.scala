/*
 * Returns a java.sql.Date unchanged; anything else goes through the Date converter, passed
 * explicitly, and its epoch milliseconds become a new java.sql.Date, while None stays None.
 */
package com.garletia.weave.writer.pojo.converter

import java.sql.{Date => SQLDate}
import java.util.{Date}

import com.garletia.weave.model.structure.schema.Schema

class SqlDateDataConverter extends DataConverter[SQLDate] {

  override def convert(source: Any, schema : Option[Schema]): Option[SQLDate] = source match {
    case s: SQLDate => Option(s)
    case _ => DataConverter.to[Date](source, schema)(JavaDataConverter.DateDataConverter) match {
      case Some(date : Date) => Option(new SQLDate(date.getTime))
      case _ => None
    }
  }

}
