/*
 * Turns the value into a class name through the String conversion and loads that class with the
 * thread's context class loader.
 */
package com.garletia.weave.writer.pojo.converter

import com.garletia.weave.model.structure.schema.Schema

class ClassDataConverter extends DataConverter[Class[_]] {

  override def convert(source: Any, schema: Option[Schema]): Option[Class[_]] = {
    JavaDataConverter.to[String](source, None, classOf[String]) match {
      // An unknown name throws ClassNotFoundException rather than giving None.
      case Some(className) => Some(Thread.currentThread().getContextClassLoader.loadClass(className.toString))
      case _ => None
    }
  }

}
