package com.garletia.weave.writer.json

import java.io.{BufferedWriter, OutputStream, OutputStreamWriter}
import java.nio.charset.Charset

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.{ArraySeq, KeyValuePair, ObjectSeq}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.Value
import com.garletia.weave.module.Module
import com.garletia.weave.module.option.{BooleanModuleOption, ModuleOption, Settings, StringModuleOption}
import com.garletia.weave.writer.Writer
import spire.math.Number

/**
 * Writes values as JSON to a stream: objects and arrays nested, numbers, booleans and null as
 * they are, strings escaped, and every other leaf value (dates, periods, ...) as its string.
 */
class JsonWriter(val outputStream: OutputStream, val settings: JsonWriterSettings = new JsonWriterSettings) extends Writer {

  /**
   * Opened on the first write, so settings changed after construction still apply.
   */
  private lazy val charset = Charset.forName(settings.encoding)

  private lazy val writer = new BufferedWriter(new OutputStreamWriter(outputStream, charset))

  private lazy val encoder = charset.newEncoder()

  override def writeValue(value: Value[_])(implicit ctx: EvaluationContext): Unit = {
    write(value, 0)
    writer.flush()
  }

  private def write(value: Value[_], depth: Int)(implicit ctx: EvaluationContext): Unit = value.valueType match {
    case ObjectType =>
      val pairs = value.evaluate[ObjectSeq].map(_.evaluate)
      writeAll("{", pairs, "}", depth)((pair: KeyValuePair) => {
        writeString(pair.key.evaluate.name)
        writer.write(if (settings.indent) ": " else ":")
        write(pair.value, depth + 1)
      })
    case ArrayType =>
      writeAll("[", value.evaluate[ArraySeq], "]", depth)((element: Value[_]) => write(element, depth + 1))
    case NumberType => writer.write(value.evaluate[Number].toString)
    case BooleanType => writer.write(value.evaluate[Boolean].toString)
    case NullType => writer.write("null")
    case _ => writeString(StringType.coerce(value).evaluate)
  }

  /**
   * The items between open and close, comma separated; indented one per line unless empty.
   */
  private def writeAll[T](open: String, items: Iterator[T], close: String, depth: Int)(writeItem: T => Unit): Unit = {
    writer.write(open)
    val empty = items.isEmpty
    items.zipWithIndex.foreach { case (item, index) =>
      if (index > 0) writer.write(",")
      newLine(depth + 1)
      writeItem(item)
    }
    if (!empty) newLine(depth)
    writer.write(close)
  }

  private def newLine(depth: Int): Unit = if (settings.indent) {
    writer.write("\n")
    writer.write("  " * depth)
  }

  /**
   * Quotes, backslashes, control chars and chars the encoding cannot hold are escaped.
   */
  private def writeString(s: String): Unit = {
    writer.write('"')
    s.codePoints().forEach {
      case '"' => writer.write("\\\"")
      case '\\' => writer.write("\\\\")
      case '\n' => writer.write("\\n")
      case '\r' => writer.write("\\r")
      case '\t' => writer.write("\\t")
      case '\b' => writer.write("\\b")
      case '\f' => writer.write("\\f")
      case c =>
        // By code point, so a pair of surrogates is written as it is when the encoding holds it.
        val chars = new String(Character.toChars(c))
        if (c >= ' ' && encoder.canEncode(chars)) writer.write(chars)
        else chars.foreach(char => writer.write(f"\\u${char.toInt}%04x"))
    }
    writer.write('"')
  }

  /**
   * The stream written to.
   */
  override def result(): Any = outputStream

  override def close(): Unit = outputStream.close()
}

object JsonWriter {
  val INDENT = "indent"

  def apply(outputStream: OutputStream): JsonWriter = new JsonWriter(outputStream)
}

/**
 * The JSON writer's options: indent (pretty printing, on by default) and the encoding (UTF-8).
 */
class JsonWriterSettings extends Settings {

  var indent: Boolean = _

  var encoding: String = _

  override def toModuleOptions: Map[String, ModuleOption] = Map(
    ModuleOption.toTuple(BooleanModuleOption(JsonWriter.INDENT, defaultValue = true, "If the output is indented, one value per line.")),
    ModuleOption.toTuple(StringModuleOption(Module.ENCODING_OPTION, "UTF-8", "The encoding of the output.")))
}
