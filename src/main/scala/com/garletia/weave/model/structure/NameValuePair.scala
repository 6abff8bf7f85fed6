/*
 * An attribute's name with its value, read like a tuple through _1 and _2.
 */
package com.garletia.weave.model.structure

import com.garletia.weave.model.values.Value

case class NameValuePair(name: Value[QualifiedName], value: Value[_]) {
  def _1: Value[QualifiedName] = name

  def _2: Value[_] = value
}
