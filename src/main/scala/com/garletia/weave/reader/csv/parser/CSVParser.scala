package com.garletia.weave.reader.csv.parser

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.UnknownLocation
import com.garletia.weave.reader.SourceReader

import scala.collection.mutable.ArrayBuffer

/**
 * Reads the records of a CSV input one by one. A record ends at a line break (\n, \r\n or \r) outside
 * quotes; blank lines hold no record. A field that starts with the quote may hold separators, line
 * breaks and escaped quotes; text after its closing quote is kept as it is, and so is a quote inside
 * an unquoted field.
 */
class CSVParser(val contentReader: SourceReader, settings: CSVSettings) extends Iterator[CSVRecord] {

  private val EOF = '\uffff'
  private val separator = settings.separator
  private val quote = settings.quote
  private val escape = settings.escape

  private var pending: Option[CSVRecord] = None
  private var ended = false
  /**
   * The char last read, and its byte position.
   */
  private var c: Char = _
  private var at: Long = 0

  private def read(): Char = {
    at = contentReader.position()
    c = contentReader.read()
    c
  }

  override def hasNext: Boolean = {
    if (pending.isEmpty && !ended) pending = readRecord()
    pending.nonEmpty
  }

  override def next(): CSVRecord = {
    if (!hasNext) throw new NoSuchElementException("No more CSV records")
    val record = pending.get
    pending = None
    record
  }

  private def readRecord(): Option[CSVRecord] = {
    read()
    while (c == '\n' || c == '\r') read()
    if (c == EOF) {
      ended = true
      None
    } else {
      val entries = new ArrayBuffer[CSVRecord.Entry]()
      var endOfRecord = false
      while (!endOfRecord) {
        entries += readEntry()
        c match {
          case `separator` => read()
          // The \n of a \r\n is then skipped as a blank line.
          case '\n' | '\r' => endOfRecord = true
          case _ =>
            ended = true
            endOfRecord = true
        }
      }
      Some(CSVRecord(entries, contentReader))
    }
  }

  /**
   * Reads the field that starts at the current char, up to the separator, line break or end that
   * follows it.
   */
  private def readEntry(): CSVRecord.Entry = {
    val start = at
    val text = new StringBuilder
    if (c == quote) {
      var closed = false
      read()
      while (!closed) {
        if (c == EOF) throw new ExecutionException(UnknownLocation, s"Unclosed quote in the CSV field at byte $start")
        else if (c == escape && escape != quote) text.append(read())
        else if (c == quote) {
          closed = read() != quote
          if (!closed) text.append(quote)
        } else text.append(c)
        if (!closed) read()
      }
    }
    while (c != separator && c != '\n' && c != '\r' && c != EOF) {
      text.append(c)
      read()
    }
    CSVRecord.Entry(text.toString, start, at - start)
  }
}
