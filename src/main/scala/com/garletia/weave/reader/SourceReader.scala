package com.garletia.weave.reader

/**
 * Reads the chars of a source and gives random access to them by byte offset.
 */
trait SourceReader {

  /**
   * The next char, or '\uffff' at the end of the input.
   */
  def read(): Char

  def readAscii(): Char = read()

  /**
   * The byte offset of the next char.
   */
  def position(): Long

  def previousPosition(): Long

  def seek(position: Long): Unit

  /**
   * The next char, without moving.
   */
  def lookAheadAscii(): Char

  /**
   * The text of the bytes from..from+length, decoded as ASCII; the position stays where it was.
   */
  def readAsciiString(from: Long, length: Long): String

  /**
   * The text of the bytes from..from+length, decoded in the source's charset; the position stays
   * where it was.
   */
  def readEncodedString(from: Long, length: Long): String

  def close(): Unit
}

object SourceReader {
  def apply(provider: SourceProvider): SourceReader = StreamSourceReader(SeekableStream(provider.asInputStream), provider.charset)
}
