/*
 * SeekableStream.apply leaves a stream that can already seek as it is and wraps any other in a
 * BufferedSeekableStream. That wrapper copies every byte it takes from the source into one growing
 * array, and its position is an index into that array. Reads pull from the source only as far as a
 * request needs, so seek can move back to any offset already read.
 */
package com.garletia.weave.reader

import java.io.InputStream

/**
 * An input stream that can move back and forth: every byte read from the source is kept.
 */
abstract class SeekableStream extends InputStream {

  /**
   * The offset of the next byte read.
   */
  def position(): Long

  def seek(position: Long): Unit

  def resetStream(): Unit = seek(0)
}

object SeekableStream {

  def apply(is: InputStream): SeekableStream = is match {
    case seekable: SeekableStream => seekable
    case _ => new BufferedSeekableStream(is)
  }

  class BufferedSeekableStream(in: InputStream) extends SeekableStream {
    private var buffer = new Array[Byte](8192)
    private var length = 0
    private var current = 0
    private var ended = false

    /**
     * Reads until upTo bytes are kept or the source ends, doubling the array when it is full; e.g.
     * 8192 bytes kept and one more asked grows it to 16384.
     */
    private def fill(upTo: Long): Unit = while (!ended && length < upTo) {
      if (length == buffer.length) buffer = java.util.Arrays.copyOf(buffer, buffer.length * 2)
      val n = in.read(buffer, length, buffer.length - length)
      if (n < 0) ended = true else length += n
    }

    override def read(): Int = {
      fill(current + 1L)
      if (current < length) {
        current += 1
        buffer(current - 1) & 0xff
      } else -1
    }

    override def read(b: Array[Byte], off: Int, len: Int): Int = {
      fill(current.toLong + len)
      val n = math.min(len, length - current)
      // A zero-length request gives 0 even at the end, as InputStream requires; only a non-empty
      // request past the kept bytes gives -1.
      if (len == 0) 0
      else if (n <= 0) -1
      else {
        System.arraycopy(buffer, current, b, off, n)
        current += n
        n
      }
    }

    override def position(): Long = current

    override def seek(position: Long): Unit = current = position.toInt

    override def close(): Unit = in.close()
  }
}
