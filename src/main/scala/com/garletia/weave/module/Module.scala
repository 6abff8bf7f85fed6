package com.garletia.weave.module

import com.garletia.weave.model.types.Type
import com.garletia.weave.module.option.ModuleOption
import com.garletia.weave.reader.{Reader, SourceProvider}
import com.garletia.weave.writer.Writer

object Module {
  /**
   * Shared key for the encoding option.
   */
  val ENCODING_OPTION = "encoding"
}

/**
 * Implementations are found by ModuleManager through ServiceLoader, so each needs a public
 * no-argument constructor. Writers here accept Some(OutputStream) or Some(File) (Java takes a
 * ClassLoader), build a default target on None, and throw InvalidTargetException otherwise.
 */
trait Module {

  /**
   * Determines if this module evaluates the request in a streaming fashion or if it requires
   * the inflation of the whole payload to evaluate it
   */
  def streamable(): Boolean = true

  /**
   * The unique name for this module
   */
  def name(): String

  /**
   * All those possible content types that can be resolved by this module
   */
  def contentTypes(): Seq[String]

  /**
   * The reader for this module. The reader knows how to read the content type of this module
   *
   */
  def reader(source : SourceProvider) : Reader

  /**
   * The writer for this module. The writer knows how to write the content type of this module
   */
  def writer(target : Option[Any]) : Writer

  /**
   * Custom extra types supported by the module
   */
  def customTypes() : Seq[Type] = Seq()

  /**
   * Options used for this module's readers
   */
  def readerOptions() : Map[String, ModuleOption]

  /**
   * Options used for this module's writers
   */
  def writerOptions() : Map[String, ModuleOption]
}
