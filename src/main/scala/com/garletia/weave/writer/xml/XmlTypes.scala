package com.garletia.weave.writer.xml

import com.garletia.weave.model.types.Type

/**
 * The types the XML module adds to the language: none, since CDATA text is a string
 * (XmlCDataValue) and every other XML value has a core type.
 */
object XmlTypes {
  val types: Seq[Type] = Seq()
}
