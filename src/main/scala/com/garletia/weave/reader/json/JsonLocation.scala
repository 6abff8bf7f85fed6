package com.garletia.weave.reader.json

import com.garletia.weave.engine.location.InputLocation
import com.garletia.weave.reader.ReaderLocation

/**
 * Where a JSON token is: the name the input was read under and the position in it.
 */
class JsonLocation(val name: String, val readerLocation: ReaderLocation) extends InputLocation {
  override def locationString: String = s"$name, ${readerLocation.locationString}"
}
