/*
 * Defines a string option with no default (None). It keeps the inherited conversion, so raw values
 * pass through unchanged.
 */
package com.garletia.weave.module.option

import com.garletia.weave.model.types.StringType

case class OptionalStringModuleOption(name: String, defaultValue: Option[String] = None, description: String = "", override val possibleValues: Set[String] = Set()) extends ModuleOption {
  override val dataType = StringType
}
