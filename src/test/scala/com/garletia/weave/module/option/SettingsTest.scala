/*
 * Checks that Settings fields start from the defaults declared in toModuleOptions, that each
 * option turns text into a typed value for set, and that bad text or an unknown name fails.
 * ExampleSettings declares every field with `_`, so the values asserted first can only come from
 * Settings filling them from the options.
 */
package com.garletia.weave.module.option

import org.junit.Assert._
import org.junit.Test

class SettingsTest {

  class ExampleSettings extends Settings {
    var indent: Boolean = _
    var separator: Char = _
    var depth: Int = _
    var encoding: String = _
    var prefix: Option[String] = _

    override def toModuleOptions: Map[String, ModuleOption] = Map(BooleanModuleOption("indent"), CharModuleOption("separator", ','),
      IntModuleOption("depth", 2), StringModuleOption("encoding", "UTF-8"), OptionalStringModuleOption("prefix"))
  }

  @Test
  def settingsTakeTheirDefaultsAndConvertedValues(): Unit = {
    val settings = new ExampleSettings
    // indent is true although BooleanModuleOption("indent") is given no default, while separator
    // ',' and depth 2 come from the declared options.
    assertEquals((true, ',', 2, "UTF-8", None), (settings.indent, settings.separator, settings.depth, settings.encoding, settings.prefix))
    val options = settings.toModuleOptions
    // "yes" converts to false, while "TRUE" at the end converts to true.
    settings.set("indent", options("indent").toSettingValue("yes"))
    // The char option keeps the first character of ";;", giving ';'.
    settings.set("separator", options("separator").toSettingValue(";;"))
    settings.set("depth", options("depth").toSettingValue("42"))
    // A plain String set on an Option field reads back as Some("p").
    settings.set("prefix", "p")
    assertEquals((false, ';', 42, Some("p")), (settings.indent, settings.separator, settings.depth, settings.prefix))
    assertEquals(true, options("indent").toSettingValue("TRUE"))
  }

  @Test
  def badValuesAndUnknownNamesFail(): Unit = {
    val settings = new ExampleSettings
    try {
      settings.set("size", 3)
      fail()
    } catch {
      // The message for an unknown name mentions both that name and the known ones, such as
      // indent.
      case e: RuntimeException => assertTrue(e.getMessage, e.getMessage.contains("indent") && e.getMessage.contains("size"))
    }
    // "4.2" is not an Int, and empty text has no first character for a char option; either
    // exception satisfies intercept.
    intercept(IntModuleOption("depth").toSettingValue("4.2"))
    intercept(CharModuleOption("separator", ',').toSettingValue(""))
  }

  /**
   * Passes only when body throws NumberFormatException or StringIndexOutOfBoundsException; if body
   * returns, fail() raises an AssertionError that the catch does not match.
   */
  private def intercept(body: => Any): Unit = try {
    body
    fail()
  } catch {
    case _: NumberFormatException | _: StringIndexOutOfBoundsException =>
  }
}
