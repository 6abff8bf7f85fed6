package com.garletia.weave.reader

import java.io.{ByteArrayInputStream, File, FileInputStream, InputStream}
import java.nio.charset.{Charset, StandardCharsets}

import com.garletia.weave.module.InvalidSourceException

/**
 * The input of a reader: a file, a stream, a string, or an object that readers take as it is.
 * A file is opened anew on each asInputStream; a stream is given back itself.
 */
class SourceProvider(val underling: Any, val charset: Charset, open: () => InputStream) {
  def asInputStream: InputStream = open()
}

object SourceProvider {

  def apply(file: File, charset: Charset): SourceProvider = new SourceProvider(file, charset, () => new FileInputStream(file))

  def apply(is: InputStream, charset: Charset): SourceProvider = new SourceProvider(is, charset, () => is)

  def apply(content: String): SourceProvider =
    new SourceProvider(content, StandardCharsets.UTF_8, () => new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)))

  /**
   * An object that is read as it is, not as text.
   */
  def apply(value: Any): SourceProvider =
    new SourceProvider(value, StandardCharsets.UTF_8, () => throw new InvalidSourceException(s"$value is not a text source"))
}
