/*
 * Sets out the shared shape of module options: a name, a data type, a description, a default and
 * allowed values. A conversion hook returns the raw value unchanged unless a subclass overrides
 * it.
 */
package com.garletia.weave.module.option

import com.garletia.weave.model.types.Type
import com.garletia.weave.engine.location.{Location, UnknownLocation}

/**
  * Module options
  */
trait ModuleOption {
  def name: String

  def dataType: Type

  def description: String

  def defaultValue: Any

  def possibleValues: Set[_] = Set()

  def toSettingValue(v: Any, location: Location = UnknownLocation) : Any = v

  override def toString: String = s"ModuleOption($name, $dataType, $description, $defaultValue, $possibleValues)"

}

object ModuleOption {

  /**
   * This implicit lets an option be used where a (name, option) pair is expected, for example when
   * building a map keyed by name.
   */
  implicit def toTuple(opt: ModuleOption): (String, ModuleOption) = (opt.name, opt)

}
