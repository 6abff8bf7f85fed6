/*
 * Reads XML by handing each call to one of two readers, chosen from the optimizeFor setting:
 * XmlIndexedReader for the memory option, XmlReader otherwise.
 */
package com.garletia.weave.reader.xml

import java.io.{File, InputStream}
import java.nio.charset.Charset

import com.garletia.weave.model.values.Value
import com.garletia.weave.reader.{Reader, SourceProvider}

class XmlDelegatingReader(val sourceProvider: SourceProvider) extends Reader {

  /**
   * Lazy, so the choice uses the settings as they stand when root or close is first called, and
   * calling close first builds a reader only to close it.
   */
  lazy val reader: Reader {val settings: ConfigurableNullValueOn} = settings.optimizeFor match {
    case XmlReader.MEMORY_OPTION => new XmlIndexedReader(sourceProvider, settings)
    case _ => new XmlReader(sourceProvider, settings)
  }

  override def root(name: String): Value[_] = reader.root(name)

  override def close(): Unit = reader.close()

  override val settings: XmlReaderSettings = new XmlReaderSettings
}

object XmlDelegatingReader {
  def apply(file: File, encoding: String = "UTF-8") = new XmlDelegatingReader(SourceProvider(file, Charset.forName(encoding)))

  def apply(inputStream: InputStream, encoding: String) = new XmlDelegatingReader(SourceProvider(inputStream, Charset.forName(encoding)))

  def apply(content: String) = new XmlDelegatingReader(SourceProvider(content))

  def apply(sourceProvider: SourceProvider) = new XmlDelegatingReader(sourceProvider)
}
