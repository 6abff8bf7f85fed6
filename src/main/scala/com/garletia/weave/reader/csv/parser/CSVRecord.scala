package com.garletia.weave.reader.csv.parser

import com.garletia.weave.reader.SourceReader

/**
 * One record of a CSV input: its entries in order, and the reader they were read from, which gives
 * back the record's text by the entries' byte positions.
 */
case class CSVRecord(entries: IndexedSeq[CSVRecord.Entry], contentReader: SourceReader)

object CSVRecord {

  /**
   * A field's value, quotes and escapes undone, and the byte position and length of its text as
   * written, quotes included.
   */
  case class Entry(value: String, position: Long, length: Long)
}
