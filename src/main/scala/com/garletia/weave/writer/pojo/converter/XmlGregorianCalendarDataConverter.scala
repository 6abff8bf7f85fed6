/*
 * Produces an XMLGregorianCalendar from any value. An XMLGregorianCalendar input is returned
 * unchanged. Any other value is first converted by CalendarDataConverter, and the calendar it
 * gives is then turned into the XML type through DatatypeFactory.
 */
package com.garletia.weave.writer.pojo.converter

import java.util.GregorianCalendar
import javax.xml.datatype.{DatatypeFactory, XMLGregorianCalendar}

import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.writer.pojo.converter.JavaDataConverter._

class XmlGregorianCalendarDataConverter extends DataConverter[XMLGregorianCalendar] {
  override def convert(source: Any, schema: Option[Schema]): Option[XMLGregorianCalendar] = {
    source match {
      case xmlCal: XMLGregorianCalendar => Some(xmlCal)
      case _ =>
        val mayBeCalendar = DataConverter.to(source, schema)(CalendarDataConverter)
        if (mayBeCalendar.isDefined) {
          mayBeCalendar.get match {
            // newXMLGregorianCalendar takes only a GregorianCalendar, so a calendar of any other
            // subclass ends as None instead of being converted.
            case gcal: GregorianCalendar => Option(DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal))
            case _ => None
          }

        } else {
          None
        }
    }
  }
}
