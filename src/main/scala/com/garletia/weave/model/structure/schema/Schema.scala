package com.garletia.weave.model.structure.schema

/**
 * The properties a schema may give a value: the class it maps to, and the format, locale and unit
 * its coercions use.
 */
case class Schema(class_ : Option[String] = None, format: Option[String] = None, locale: Option[String] = None, unit: Option[String] = None)
