/*
 * Defines a module option whose default is true. Raw setting values are turned into Boolean
 * values.
 */
package com.garletia.weave.module.option

import com.garletia.weave.model.types.BooleanType
import com.garletia.weave.engine.location.Location

case class BooleanModuleOption(name: String, defaultValue: Boolean = true, description: String = "") extends ModuleOption {
  override val dataType = BooleanType

  override def toSettingValue(v: Any, location: Location): Any = {
    v match {
      case boolean: Boolean => boolean
      // Values that are not already Boolean are parsed from their text. Only "true", in any letter
      // case, gives true, so "yes" or 1 gives false.
      case o => java.lang.Boolean.parseBoolean(o.toString)
    }
  }
}
