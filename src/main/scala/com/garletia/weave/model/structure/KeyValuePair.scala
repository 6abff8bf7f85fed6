/*
 * A key with its value, where _1 and _2 read it like a tuple.
 */
package com.garletia.weave.model.structure

import com.garletia.weave.model.values.Value

case class KeyValuePair(key: Value[QualifiedName], value: Value[_]) {
  def _1: Value[QualifiedName] = key

  def _2: Value[_] = value
}
