/*
 * Supplies JSON reading and writing under the name "Json", matching application/json and
 * text/json. The writer goes to a given stream, to a newly opened file, or to a
 * DefaultAutoPersistedOutputStream when no target is given. Only the writer has options, taken
 * from default JsonWriterSettings.
 */
package com.garletia.weave.module

import java.io.{File, FileOutputStream, OutputStream}

import com.garletia.weave.module.option.ModuleOption
import com.garletia.weave.reader.json.JsonReader
import com.garletia.weave.reader.{DefaultAutoPersistedOutputStream, Reader, SourceProvider}
import com.garletia.weave.writer.Writer
import com.garletia.weave.writer.json.{JsonWriter, JsonWriterSettings}

class JsonModule extends Module {
  /**
   * ModuleManager compares names case-insensitively, so the capital J still matches "json".
   */
  override def name(): String = "Json"

  override def writer(target: Option[Any]): Writer = target match {
    case Some(os: OutputStream) =>
      JsonWriter(os)
    case Some(f: File) =>
      JsonWriter(new FileOutputStream(f))
    case None =>
      JsonWriter(new DefaultAutoPersistedOutputStream)
    case _ =>
      throw new InvalidTargetException("Unable to create json writer out of " + target.get)
  }

  override def reader(source: SourceProvider): Reader = {
    JsonReader(source)
  }

  override def contentTypes(): Seq[String] = Seq("application/json", "text/json")

  override def readerOptions(): Map[String, ModuleOption] = Map()

  override def writerOptions(): Map[String, ModuleOption] = new JsonWriterSettings().toModuleOptions
}
