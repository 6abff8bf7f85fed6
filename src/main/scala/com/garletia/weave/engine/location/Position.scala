package com.garletia.weave.engine.location

/**
  * Represents the current input location for an AST Node
  *
  */
trait Position {
  /**
    * Index from the beginning of the stream of characters
    */
  def index: Int

  /**
    * The line number in the original source file.
    */
  def line: Int

  /**
    * The column number in the original source file.
    */
  def column: Int

  /**
    * Returns the source of this location
    */
  def source: () => String

  /**
    * Gets the char at the index this location is representing
    */
  def charAt: Char

  /**
   * Prints index, line and column only, such as [12,2,5], and leaves out the source text.
   */
  override def toString(): String = s"[$index,$line,$column]"
}
