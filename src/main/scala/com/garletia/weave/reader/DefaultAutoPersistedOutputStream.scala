package com.garletia.weave.reader

import java.io._

/**
 * The target of a writer that was given none: a memory buffer that moves to a temporary file once
 * it grows past the threshold. What was written is read back with toInputStream.
 */
class DefaultAutoPersistedOutputStream(threshold: Int = 1024 * 1024) extends OutputStream {

  private val memory = new ByteArrayOutputStream()
  private var file: Option[File] = None
  private var out: OutputStream = memory

  override def write(b: Int): Unit = write(Array(b.toByte), 0, 1)

  override def write(b: Array[Byte], off: Int, len: Int): Unit = {
    if (file.isEmpty && memory.size() + len > threshold) {
      val temp = File.createTempFile("weave", ".out")
      temp.deleteOnExit()
      out = new BufferedOutputStream(new FileOutputStream(temp))
      memory.writeTo(out)
      file = Some(temp)
    }
    out.write(b, off, len)
  }

  override def flush(): Unit = out.flush()

  override def close(): Unit = out.close()

  def toInputStream: InputStream = {
    out.flush()
    file.map(f => new FileInputStream(f): InputStream).getOrElse(new ByteArrayInputStream(memory.toByteArray))
  }
}
