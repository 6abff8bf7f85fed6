/*
 * Provides the "weave" format module, which reads with WeaveReader and writes with WeaveWriter
 * under the application/dw and text/dw content types. The name is held in the companion object and
 * returned by each instance's name().
 */
package com.garletia.weave.module

import java.io.{ByteArrayOutputStream, File, FileOutputStream, OutputStream}

import com.garletia.weave.module.option.ModuleOption
import com.garletia.weave.reader.weave.WeaveReader
import com.garletia.weave.reader.{Reader, SourceProvider}
import com.garletia.weave.writer.Writer
import com.garletia.weave.writer.weave.WeaveWriter

object WeaveModule {
  val name = "weave"
}

class WeaveModule extends Module {

  override def name(): String = WeaveModule.name

  override def writer(target: Option[Any]): Writer = {
    target match {
      case Some(os: OutputStream) => WeaveWriter(os)
      case Some(f: File) => WeaveWriter(new FileOutputStream(f))
      // Unlike the CSV and JSON modules, a missing target writes into an in-memory
      // ByteArrayOutputStream.
      case None => WeaveWriter(new ByteArrayOutputStream())
      case _ => throw new InvalidTargetException("Unable to create weave writer out of " + target.get)
    }
  }

  override def reader(source: SourceProvider): Reader = {
    WeaveReader(source)
  }

  override def contentTypes(): Seq[String] = Seq("application/dw", "text/dw")

  override def readerOptions(): Map[String, ModuleOption] = Map()

  override def writerOptions(): Map[String, ModuleOption] = Map()
}
