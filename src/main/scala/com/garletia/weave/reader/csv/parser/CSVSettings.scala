package com.garletia.weave.reader.csv.parser

import com.garletia.weave.module.option.{BooleanModuleOption, CharModuleOption, ModuleOption, Settings}

/**
 * The CSV reader's options: the field separator, the quote, the escape that marks a quote or escape
 * inside a quoted field (the quote itself by default, so a quote is doubled), and whether the first
 * record is the header.
 */
class CSVSettings extends Settings {

  var separator: Char = _

  var quote: Char = _

  var escape: Char = _

  var header: Boolean = _

  override def toModuleOptions: Map[String, ModuleOption] = super.toModuleOptions ++ Map[String, ModuleOption](
    CharModuleOption("separator", ',', "The char between the fields of a record."),
    CharModuleOption("quote", '"', "The char around a field that holds a separator, quote or line break."),
    CharModuleOption("escape", '"', "The char before a quote or escape inside a quoted field."),
    BooleanModuleOption("header", defaultValue = true, "If the first record names the fields."))
}
