package com.garletia.weave.reader

import com.garletia.weave.model.values.Value
import com.garletia.weave.module.option.{EmptySettings, Settings}

/**
 * Reads one format into values.
 */
trait Reader {

  val settings: Settings = new EmptySettings()

  /**
   * The value the input holds, read under the given name.
   */
  def root(name: String): Value[_]

  def close(): Unit
}
