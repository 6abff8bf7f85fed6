/*
 * Turns backslash escape sequences in a string into the characters they stand for.
 */
package com.garletia.weave.engine.ast.literals

object StringValueUtils {

  def handleScapeChars(str : String) : String = {
    val charIterator = str.iterator
    val result = new StringBuilder()
    while(charIterator.hasNext) {
      val next : Char = charIterator.next()
      // A trailing lone backslash has no next char, so it is copied as is.
      if(next == '\\' && charIterator.hasNext) {
        val controlChar = charIterator.next()
        controlChar match {
          case '"' => result.append(controlChar)
          case '\\' => result.append(controlChar)
          case '/' => result.append(controlChar)
          case 'b' => result.append('\b')
          case 'f' => result.append('\f')
          case 'n' => result.append('\n')
          case 'r' => result.append('\r')
          case 't' => result.append('\t')
          // Unknown escapes keep both characters, e.g. \q stays as a backslash followed by q.
          case _ => result.append(next).append(controlChar)
        }
      } else {
        result.append(next)
      }
    }
    result.toString()
  }

}
