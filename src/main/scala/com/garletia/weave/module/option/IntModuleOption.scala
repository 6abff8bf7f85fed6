/*
 * Defines an integer module option with a default of 0. Raw setting values are turned into Int
 * values.
 */
package com.garletia.weave.module.option

import com.garletia.weave.model.types.NumberType
import com.garletia.weave.engine.location.Location

case class IntModuleOption(name: String, defaultValue: Int = 0, description: String = "", override val possibleValues: Set[Int] = Set()) extends ModuleOption {
  override val dataType = NumberType

  override def toSettingValue(v: Any, location: Location): Any = {
    v match {
      case v:Int => v
      // Other values are parsed from their text, so "42" gives 42. "4.2" or "abc" throws
      // NumberFormatException.
      case v => v.toString.toInt
    }
  }
}
