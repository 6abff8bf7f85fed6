package com.garletia.weave.engine.ast.structure.schema

/**
 * The units a schema's `unit` property may name, lowercase.
 */
object TimeUnit {
  final val MILLISECONDS = "milliseconds"
  final val SECONDS = "seconds"
}
