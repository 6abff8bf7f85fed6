package com.garletia.weave.model.traits

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.values.Value

/**
 * A property a value may have, whatever its type.
 */
trait Trait {

  def name: String

  def accepts(value: Value[_])(implicit ctx: EvaluationContext): Boolean

  override def toString: String = name
}
