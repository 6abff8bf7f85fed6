package com.garletia.weave.reader.csv.parser

import com.garletia.weave.module.Module
import com.garletia.weave.module.option.{ModuleOption, StringModuleOption}

/**
 * The CSV writer's options: those of the reader, and the encoding of the text written.
 */
class CSVWriterSettings extends CSVSettings {

  var encoding: String = _

  override def toModuleOptions: Map[String, ModuleOption] = super.toModuleOptions + ModuleOption.toTuple(
    StringModuleOption(Module.ENCODING_OPTION, "UTF-8", "The charset of the text written."))
}
