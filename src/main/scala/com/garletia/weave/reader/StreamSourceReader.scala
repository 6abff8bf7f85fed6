/*
 * Builds source readers over a seekable byte stream, picking a dedicated UTF-8 reader when the
 * charset is UTF-8 and a general decoding reader otherwise. The general reader decodes characters
 * through a decoder created on first use. Positions are stream offsets minus the bytes the decoder
 * has buffered but not yet returned. Lookahead and string reads jump away and always seek back in
 * a finally block.
 */
package com.garletia.weave.reader

import java.nio.charset.{Charset, StandardCharsets}

object StreamSourceReader {
  def apply(randomAccess: SeekableStream, charset: Charset): SourceReader = {
    // The name match ignores case, so "utf-8" also takes the dedicated path.
    if(charset.name().equalsIgnoreCase("UTF-8")) {
      //UTF-8 input gets its own dedicated reader
      new UTF8StreamSourceReader(randomAccess, charset)
    } else {
      new StreamSourceReader(randomAccess, charset)
    }
  }
}

class StreamSourceReader(randomAccess: SeekableStream, charset: Charset) extends SourceReader {
  lazy val streamDecoder = StreamDecoder.forInputStreamReader(randomAccess, charset)

  var _read : Int = -1

  override def read(): Char = {
    _read = streamDecoder.decode()
    if (_read == -1) '\uffff' else _read.toChar
  }

  override def position(): Long = {
    randomAccess.position() - streamDecoder.remainingBytesInCache
  }

  override def previousPosition(): Long = {
    // Steps back by the encoded byte length of the last character read.
    position() - streamDecoder.bytesLength(_read.toChar)
  }

  override def seek(position: Long): Unit = {
    // Buffered bytes are dropped first, so position() stays consistent after the jump.
    streamDecoder.clear()
    randomAccess.seek(position)
  }

  override def lookAheadAscii(): Char = {
    val startPosition = position()
    try {
      readAscii()
    } finally {
      seek(startPosition)
    }
  }

  def readEncodedString(from: Long, length: Long): String = {
    val oldPosition = position()
    try {
      seek(from)
      val result = new Array[Byte](length.toInt)
      randomAccess.read(result)
      new String(result, charset)
    } finally {
      seek(oldPosition)
    }
  }

  override def readAsciiString(from: Long, length: Long): String = {
    val oldPosition = position()
    try {
      seek(from)
      val result = new Array[Byte](length.toInt)
      randomAccess.read(result)
      new String(result, StandardCharsets.US_ASCII)
    } finally {
      seek(oldPosition)
    }
  }

  override def close(): Unit = {
    randomAccess.close()
  }
}
