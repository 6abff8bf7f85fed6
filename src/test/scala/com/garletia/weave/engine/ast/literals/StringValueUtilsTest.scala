/*
 * Checks that known backslash escapes become their characters, while an unknown escape or a
 * trailing lone backslash stays unchanged.
 */
package com.garletia.weave.engine.ast.literals

import org.junit.Assert._
import org.junit.Test

class StringValueUtilsTest {

  @Test
  def escapesBecomeCharactersAndUnknownOnesStay(): Unit = {
    assertEquals("a\"b\\c/d\b\f\n\r\te", StringValueUtils.handleScapeChars("a\\\"b\\\\c\\/d\\b\\f\\n\\r\\te"))
    assertEquals("\\q and \\", StringValueUtils.handleScapeChars("\\q and \\"))
  }
}
