/*
 * Defines the converter contract, convert from any value to an optional T, plus helpers that read
 * the "format", "separator" and "encoding" entries of an implicit argument map as strings.
 */
package com.garletia.weave.writer.pojo.converter

import com.garletia.weave.model.structure.schema.Schema

trait DataConverter[T <: Any] {

  def convert(source: Any, schema: Option[Schema]): Option[T]

  def format(implicit arguments : Map[String, Any]) = {
    val format: Option[Any] = arguments.get("format")
    if (format.isDefined)
      Option(format.get.toString)
    else
      None
  }

  def separator(implicit arguments : Map[String, Any]) = {
    val separator: Option[Any] = arguments.get("separator")
    if (separator.isDefined) {
      Option(separator.get.toString)
    } else
      None
  }

  def encoding(implicit arguments : Map[String, Any]) = {
    val encoding: Option[Any] = arguments.get("encoding")
    if (encoding.isDefined)
      Option(encoding.get.toString)
    else
      None
  }

}

object DataConverter {

  implicit object StringDataConverter extends StringDataConverter

  /**
   * The converter is found by implicit resolution on T, so to[String] uses the StringDataConverter
   * in this companion unless another is in scope.
   */
  def to[T](value: Any, schema: Option[Schema])(implicit transformer: DataConverter[T]): Option[T] = {
    transformer.convert(value, schema)
  }

}
