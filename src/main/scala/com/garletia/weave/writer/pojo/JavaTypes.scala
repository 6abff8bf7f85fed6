package com.garletia.weave.writer.pojo

import com.garletia.weave.model.types.Type

/**
 * The types the Java module adds to the language: none, as Java values are read as the built-in
 * ones.
 */
object JavaTypes {

  def types(): Seq[Type] = Seq()
}
