/*
 * Defines a single-character module option. Its declared data type is string, but setting values
 * become a Char.
 */
package com.garletia.weave.module.option

import com.garletia.weave.model.types.StringType
import com.garletia.weave.engine.location.Location

case class CharModuleOption(name: String, defaultValue: Char, description: String = "", override val possibleValues: Set[Char] = Set()) extends ModuleOption {
  override val dataType = StringType

  /**
   * Only the first character is kept, so "abc" gives 'a'. An empty string throws an index
   * exception.
   */
  override def toSettingValue(v: Any, location: Location): Any = {
    v match {
      case s:String => s.charAt(0)
      case v => v.toString.charAt(0)
    }
  }
}
