package com.garletia.weave.writer

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.values.Value

/**
 * Writes values in one format to its target.
 */
trait Writer {

  def writeValue(value: Value[_])(implicit ctx: EvaluationContext): Unit

  /**
   * What was written, for a target the caller does not hold: the stream writers give their
   * target stream, the object writers the object.
   */
  def result(): Any

  def close(): Unit
}
