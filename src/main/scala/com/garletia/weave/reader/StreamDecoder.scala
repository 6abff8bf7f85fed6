package com.garletia.weave.reader

import java.io.InputStream
import java.nio.charset.{Charset, CodingErrorAction}
import java.nio.{ByteBuffer, CharBuffer}

/**
 * Decodes one char at a time, reading no byte ahead of it, so the stream's position less the
 * bytes still cached is always the offset of the next char.
 */
class StreamDecoder(in: InputStream, charset: Charset) {

  private val decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE)
  private val bytes = ByteBuffer.allocate(16)
  private val chars = CharBuffer.allocate(2)

  /**
   * The next char, or -1 at the end of the input.
   */
  def decode(): Int = {
    if (chars.position() == 0) {
      var ended = false
      while (chars.position() == 0 && !ended) {
        val b = in.read()
        if (b < 0) {
          ended = true
          bytes.flip()
          decoder.decode(bytes, chars, true)
          bytes.compact()
        } else {
          bytes.put(b.toByte)
          bytes.flip()
          decoder.decode(bytes, chars, false)
          bytes.compact()
        }
      }
    }
    if (chars.position() == 0) -1
    else {
      chars.flip()
      val c = chars.get()
      chars.compact()
      c
    }
  }

  def remainingBytesInCache: Int = bytes.position()

  def bytesLength(c: Char): Int = charset.encode(c.toString).remaining()

  def clear(): Unit = {
    bytes.clear()
    chars.clear()
    decoder.reset()
  }
}

object StreamDecoder {
  def forInputStreamReader(in: InputStream, charset: Charset): StreamDecoder = new StreamDecoder(in, charset)
}
