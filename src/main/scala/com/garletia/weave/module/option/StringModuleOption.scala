/*
 * Defines a plain string option. It keeps the inherited conversion, so raw setting values are
 * returned unchanged.
 */
package com.garletia.weave.module.option

import com.garletia.weave.model.types.StringType

case class StringModuleOption(name: String, defaultValue: String = "", description: String = "", override val possibleValues: Set[String] = Set()) extends ModuleOption {
  override val dataType = StringType
}
