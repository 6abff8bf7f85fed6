/*
 * Registers the "java" module. Its reader wraps the source's underlying value directly, and its
 * writer is built around a class loader. It declares itself non-streamable and contributes the
 * types from JavaTypes.
 */
package com.garletia.weave.module

import com.garletia.weave.model.types.Type
import com.garletia.weave.module.option.ModuleOption
import com.garletia.weave.reader.pojo.JavaReader
import com.garletia.weave.reader.{Reader, SourceProvider}
import com.garletia.weave.writer.Writer
import com.garletia.weave.writer.pojo.{JavaTypes, JavaWriter}

class JavaModule extends Module {
  override def name(): String = "java"

  override def streamable(): Boolean = false

  override def customTypes(): Seq[Type] = JavaTypes.types()

  override def writer(target: Option[Any]): Writer = target match {
    case Some(cl: ClassLoader) => new JavaWriter(cl)
    // With no target, classes are resolved through the context loader of whichever thread asks for
    // the writer.
    case None => new JavaWriter(Thread.currentThread().getContextClassLoader)
    case _ => throw new InvalidTargetException("Unable to create Java writer out of " + target.get)
  }

  override def reader(source: SourceProvider): Reader = new JavaReader(source.underling)

  override def contentTypes(): Seq[String] = Seq("application/java")

  override def readerOptions(): Map[String, ModuleOption] = Map()

  override def writerOptions(): Map[String, ModuleOption] = Map()
}

object JavaModule extends JavaModule
