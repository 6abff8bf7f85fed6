/*
 * Discovers Module implementations through ServiceLoader and finds one by name or by content type,
 * ignoring case.
 */
package com.garletia.weave.module

import java.util.ServiceLoader

import scala.collection.JavaConversions._

object ModuleManager {
  val serviceLoader = ServiceLoader.load(classOf[Module], getClass.getClassLoader)
  lazy val modules = serviceLoader.iterator().toSeq

  def byName(id: String) = {
    modules.find(_.name.toLowerCase == id.toLowerCase) match {
      case Some(s) => s
      case None => throw new InvalidModuleException(id, modules.map(_.name))
    }
  }

  /**
   * Returns None rather than throwing when no module claims the type.
   */
  def byContentType(contentType: String): Option[Module] = {
    modules.find(_.contentTypes.map(_.toLowerCase).contains(contentType.toLowerCase))
  }
}
