package com.garletia.weave.engine.location

/**
 * A position in a source text.
 */
case class SourcePosition(index: Int, line: Int, column: Int, source: () => String) extends Position {
  override def charAt: Char = source().charAt(index)

  override def toString(): String = s"[$index,$line,$column]"
}
