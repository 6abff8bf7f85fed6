/*
 * Turns a CSV record into a location text: the raw text from its first entry's start to its last
 * entry's end, or "" when there are no entries.
 */
package com.garletia.weave.reader.csv.parser

import com.garletia.weave.engine.location.Location

class CSVRecordLocation(record : CSVRecord) extends Location{
  override def locationString : String = {
    if(record.entries.nonEmpty){
      val first = record.entries(0)
      val last = record.entries(record.entries.length - 1)
      record.contentReader.readEncodedString(first.position, last.position - first.position + last.length)
    } else {
      ""
    }
  }
}
