package com.garletia.weave.engine.location

class WeaveLocation(val startPosition: Position, val endPosition: Position) extends Location {

  def source = startPosition.source

  override def locationString = {
    val sourceStr = startPosition.source()
    // Only the tabs before the column, on its own line, move the caret.
    val tabCount = sourceStr.slice(startPosition.index - (startPosition.column - 1), startPosition.index).count(_ == '\t')
    // -1 because column counting is 1-based
    val whitespacesCount = startPosition.column - 1 - tabCount
    sourceStr + '\n' + "\t" * tabCount + " " * whitespacesCount + '^'
  }
}
