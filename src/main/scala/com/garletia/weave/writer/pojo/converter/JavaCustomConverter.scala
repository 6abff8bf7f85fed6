/*
 * Looks up plug-in converters through ServiceLoader and sends a value to the first one whose
 * targetType can accept the requested class.
 */
package com.garletia.weave.writer.pojo.converter

import java.util.ServiceLoader

import com.garletia.weave.model.structure.schema.Schema

import scala.collection.JavaConversions._

trait JavaCustomConverter extends DataConverter[Any] {

  def targetType: Class[_]
}

object JavaCustomConverter {

  /**
   * Loaded once, on first use, with this class's class loader.
   */
  lazy val converters: Seq[JavaCustomConverter] = ServiceLoader.load(classOf[JavaCustomConverter], getClass.getClassLoader).iterator().toSeq

  def convert(source: Any, schema: Option[Schema], clazz: Class[_]): Option[Any] = {
    if (converters.isEmpty) {
      return None
    }

    // Discovery order decides which converter wins when several match.
    val converter = converters.find(c => c.targetType.isAssignableFrom(clazz))
    converter match {
      case Some(javaConverter) => javaConverter.convert(source, schema)
      case _ => None
    }
  }
}
