package com.garletia.weave.reader.csv

import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values._
import com.garletia.weave.reader.csv.parser.{CSVParser, CSVRecord, CSVRecordLocation, CSVSettings}
import com.garletia.weave.reader.{Reader, SourceProvider, SourceReader}

/**
 * Reads CSV into an array of objects, one per record, whose fields are strings keyed by the header
 * record, or by `column_<index>` (from 0) when the settings say there is no header or a record has
 * more fields than the header. Each object's location is its record's text.
 */
class CSVReader(val sourceProvider: SourceProvider, override val settings: CSVSettings = new CSVSettings) extends Reader {

  /**
   * Parsing runs once, on the first access. The input is closed at the end; the record locations
   * read their text from the bytes the source reader keeps.
   */
  lazy val root: ArrayValue = {
    val contentReader = SourceReader(sourceProvider)
    try {
      val parser = new CSVParser(contentReader, settings)
      val header = if (settings.header && parser.hasNext) parser.next().entries.map(_.value) else IndexedSeq()
      ArrayValue(parser.map(record => ObjectValue(record.entries.zipWithIndex.map { case (entry, i) =>
        val key = if (i < header.length) header(i) else "column_" + i
        KeyValuePairValue(KeyValuePair(KeyValue(key), StringValue(entry.value)))
      }, new CSVReader.RecordLocationCapable(record))).toIndexedSeq)
    } finally {
      contentReader.close()
    }
  }

  /**
   * The name is ignored; every call returns the same root.
   */
  override def root(name: String): Value[_] = root

  override def close(): Unit = {}
}

object CSVReader {

  def apply(sourceProvider: SourceProvider): CSVReader = new CSVReader(sourceProvider)

  class RecordLocationCapable(record: CSVRecord) extends LocationCapable {
    override def location(): Location = new CSVRecordLocation(record)
  }
}
