/*
 * Holds one JSON token's type, name and character offset in a source, building its location
 * lazily.
 */
package com.garletia.weave.reader.json

import com.garletia.weave.reader.ReaderLocation
import com.garletia.weave.reader.json.JsonTokenType.JsonTokenType

case class JsonToken(t: JsonTokenType, name: String, cursorCharLocation: Long, input: com.garletia.weave.reader.SourceReader, length: Long = 1) {
  /**
   * Built only on first access, so tokens whose location is never read skip creating it.
   */
  lazy val location: JsonLocation = new JsonLocation(name, ReaderLocation(cursorCharLocation, input))
  /**
   * A body field, so it is left out of case-class equality and copy.
   */
  var nextTokenDistance = 1
}
