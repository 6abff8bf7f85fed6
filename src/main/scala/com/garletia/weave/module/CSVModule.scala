/*
 * Plugs CSV into the module registry under the name "csv", claiming the application/csv and
 * text/csv content types and handing out a CSVReader or CSVWriter. The writer's destination comes
 * from the target: a stream is used as is, a file is opened for output, and no target falls back
 * to a DefaultAutoPersistedOutputStream.
 */
package com.garletia.weave.module

import java.io.{File, FileOutputStream, OutputStream}

import com.garletia.weave.module.option.ModuleOption
import com.garletia.weave.reader.csv.parser.{CSVSettings, CSVWriterSettings}
import com.garletia.weave.reader.csv.{CSVReader, CSVWriter}
import com.garletia.weave.reader.{DefaultAutoPersistedOutputStream, SourceProvider}
import com.garletia.weave.writer.Writer

class CSVModule extends Module {

  /**
   * Built once from default settings instances; these vals override the trait's methods, so
   * every call returns the same map.
   */
  override val readerOptions: Map[String, ModuleOption] = new CSVSettings().toModuleOptions
  override val writerOptions: Map[String, ModuleOption] = new CSVWriterSettings().toModuleOptions

  override def name(): String = "csv"

  override def writer(target: Option[Any]): Writer = {
    target match {
      case Some(os: OutputStream) => new CSVWriter(os)
      case Some(f: File) => new CSVWriter(new FileOutputStream(f))
      case None => new CSVWriter(new DefaultAutoPersistedOutputStream)
      // None is matched above, so get here only sees a Some holding an unsupported type, such as a
      // String.
      case _ => throw new InvalidTargetException("Unable to create csv writer out of " + target.get)
    }
  }

  override def reader(source: SourceProvider): com.garletia.weave.reader.Reader = CSVReader(source)

  override def contentTypes(): Seq[String] = Seq("application/csv", "text/csv")
}
