package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.UnknownLocationCapable
import com.garletia.weave.model.structure
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values.KeyValuePairValue.MaterializedKeyValuePairValue
import com.garletia.weave.model.values._
import com.garletia.weave.writer.xml.{XmlCDataValue, XmlWriter}

object XmlReaderHelper {

  /**
   * CDATA text gets its own value type rather than a plain string.
   */
  def toStringValue(text: String, isCdata: Boolean): StringValue = {
    if (isCdata) new XmlCDataValue(text)
    else StringValue(text)
  }

  /**
   * The value of an element without children. Without nullValueOn, text stays a string. "blank"
   * gives null for whitespace-only text, "empty" only for zero-length text, and any other setting
   * keeps the string.
   */
  def toStringOrNullValue(text: String, isCdata: Boolean, settings: ConfigurableNullValueOn): Value[_] = {
    settings.nullValueOn match {
      case Some(nullOn) => {
        nullOn match {
          case XmlReader.BLANK_OPTION if text.trim.isEmpty => NullValue
          case XmlReader.EMPTY_OPTION if text.isEmpty => NullValue
          case _ => toStringValue(text, isCdata)
        }
      }
      case None => toStringValue(text, isCdata)
    }
  }

  def createTextField(text: String, isCdata: Boolean): MaterializedKeyValuePairValue = {
    KeyValuePairValue(structure.KeyValuePair(KeyValue(XmlWriter.TEXT_FIELD_NAME), toStringValue(text, isCdata)))
  }

  //This is not the most performant way of doing this
  //we always assume that if there is a text means we also have KeyValuePairs (the last overhead is material as we already know if there are children)
  def createObjectSeqWithText(objectValue: XmlObjectValue, text: String, isCdata: Boolean)(implicit ctx: EvaluationContext): ObjectValue = {
    // Whitespace-only text is dropped and the object is returned as is. Otherwise the text field
    // goes first and the children are evaluated here.
    if (text.trim.isEmpty) {
      objectValue
    } else {
      val textField = createTextField(text, isCdata)
      val objectSeq = objectValue.evaluate(ctx)
      val mergedIterator: Iterator[Value[KeyValuePair]] = Seq(textField).iterator ++ objectSeq
      ObjectValue(mergedIterator, UnknownLocationCapable)
    }
  }
}
