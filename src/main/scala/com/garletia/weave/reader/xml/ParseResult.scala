/*
 * Bundles what one XML parse yields: tokens, location caches, source reader, namespaces and
 * settings.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.model.structure.Namespace
import com.garletia.weave.reader.SourceReader

case class ParseResult(tokens: LongBuffer, locationCaches: LocationCaches, reader: SourceReader, namespaces : GrowableArraySet[Namespace], settings: XmlReaderSettings)
