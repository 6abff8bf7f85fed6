package com.garletia.weave.writer.xml

import com.garletia.weave.model.capabilities.UnknownLocationCapable
import com.garletia.weave.model.values.{MaterializedValue, StringValue}

/**
 * A string that was read from a CDATA section, and that XmlWriter writes back as one.
 */
class XmlCDataValue(text: String) extends MaterializedValue[String](text, UnknownLocationCapable, None) with StringValue
