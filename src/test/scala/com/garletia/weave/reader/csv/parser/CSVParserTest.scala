package com.garletia.weave.reader.csv.parser

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.reader.{SourceProvider, SourceReader}
import org.junit.Assert._
import org.junit.Test

class CSVParserTest {

  private def parse(text: String, settings: CSVSettings = new CSVSettings): Seq[CSVRecord] =
    new CSVParser(SourceReader(SourceProvider(text)), settings).toList

  private def values(text: String, settings: CSVSettings = new CSVSettings): Seq[Seq[String]] = parse(text, settings).map(_.entries.map(_.value))

  @Test
  def recordsAndFields(): Unit = {
    // Blank lines and \n, \r\n, \r breaks; the last record may lack a break; a trailing separator
    // gives an empty field.
    assertEquals(Seq(Seq("a", "b"), Seq("c", ""), Seq("d"), Seq("e")), values("\na,b\r\n\r\nc,\rd\n\ne"))
    // Quotes: doubled inside a quoted field, kept as text inside an unquoted one or after the closing quote.
    assertEquals(Seq(Seq("x\"y", "a\"b", "qz", "", ",\r\n")), values("\"x\"\"y\",a\"b,\"q\"z,\"\",\",\r\n\""))
    val tabs = new CSVSettings
    tabs.separator = '\t'
    tabs.quote = '\''
    tabs.escape = '\\'
    assertEquals(Seq(Seq("a,b", "it's", "\\", "'")), values("a,b\t'it\\'s'\t'\\\\'\t''''", tabs))

    try {
      parse("a\n\"b,c\nd")
      fail("unclosed quote was read")
    } catch {
      case e: ExecutionException => assertTrue(e.getMessage, e.getMessage.contains("byte 2"))
    }
  }

  @Test
  def entriesGiveBytePositionsAndTheRecordText(): Unit = {
    val records = parse("é,\"x\"\"\"\n\"\",ü")
    assertEquals(Seq(CSVRecord.Entry("é", 0, 2), CSVRecord.Entry("x\"", 3, 5)), records.head.entries)
    assertEquals(Seq(CSVRecord.Entry("", 9, 2), CSVRecord.Entry("ü", 12, 2)), records(1).entries)
    assertEquals("é,\"x\"\"\"", new CSVRecordLocation(records.head).locationString)
    assertEquals("\"\",ü", new CSVRecordLocation(records(1)).locationString)
    assertEquals("", new CSVRecordLocation(CSVRecord(IndexedSeq(), records.head.contentReader)).locationString)
  }
}
