package com.garletia.weave.writer.xml

object XmlWriter {

  /**
   * The key of an element's own text when the element also has children. No element can have
   * this name, so the writer tells it from a child.
   */
  val TEXT_FIELD_NAME = "#text"
}
