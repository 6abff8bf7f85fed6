package com.garletia.weave.reader

import com.garletia.weave.engine.location.Location

/**
 * A position in the input of a reader: the SourceReader offset (in bytes) of the char at the
 * cursor, printed as the line and column of that char.
 */
case class ReaderLocation(cursorCharLocation: Long, input: SourceReader) extends Location {

  /**
   * Reads back the text before the cursor, so it is only worked out when asked for.
   */
  override def locationString: String = {
    val before = input.readEncodedString(0, cursorCharLocation)
    val line = before.count(_ == '\n') + 1
    val column = before.length - before.lastIndexOf('\n')
    s"line $line, column $column"
  }
}
