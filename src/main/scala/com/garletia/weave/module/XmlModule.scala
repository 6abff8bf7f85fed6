/*
 * Connects XML to the module system. XmlReader and XmlWriter do the parsing and writing, while
 * this class picks the output destination, reports the XML content types and custom types, and
 * exposes reader and writer options built from fresh settings objects.
 */
package com.garletia.weave.module

import java.io.{File, FileOutputStream, OutputStream}

import com.garletia.weave.model.types.Type
import com.garletia.weave.module.option.ModuleOption
import com.garletia.weave.reader.{DefaultAutoPersistedOutputStream, Reader, SourceProvider}
import com.garletia.weave.reader.xml.{XmlReader, XmlReaderSettings}
import com.garletia.weave.writer.Writer
import com.garletia.weave.writer.xml.{XmlTypes, XmlWriter, XmlWriterSettings}

class XmlModule extends Module {

  override def name(): String = "Xml"

  override def customTypes(): Seq[Type] = XmlTypes.types

  /**
   * An OutputStream is written to directly and a File is opened as a new stream. With no target,
   * output goes to an auto-persisted stream, and any other value is rejected.
   */
  override def writer(target: Option[Any]): Writer = target match {
    case Some(os: OutputStream) => XmlWriter(os)
    case Some(f: File) => XmlWriter(new FileOutputStream(f))
    case None => XmlWriter(new DefaultAutoPersistedOutputStream)
    case _ => throw new InvalidTargetException(s"Unable to create xml writer out of ${target.get}")
  }

  override def reader(source: SourceProvider): Reader = XmlReader(source)

  override def contentTypes(): Seq[String] = Seq("application/xml", "text/xml")

  override def readerOptions(): Map[String, ModuleOption] =  new XmlReaderSettings().toModuleOptions

  override def writerOptions(): Map[String, ModuleOption] = new XmlWriterSettings().toModuleOptions
}
