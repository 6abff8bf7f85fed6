package com.garletia.weave.writer.weave

import java.io.{OutputStream, OutputStreamWriter}
import java.nio.charset.StandardCharsets

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.types._
import com.garletia.weave.model.values.Value
import com.garletia.weave.writer.Writer

/**
 * Writes a value as a data literal in the language's own syntax, in UTF-8, such as
 * `{a: 1, "b c": [true, null, "x"]}`, which WeaveReader reads back as an equal value. Keys are
 * written by their local name, without namespace or attributes; values of other types fail.
 */
class WeaveWriter(val os: OutputStream) extends Writer {

  private val out = new OutputStreamWriter(os, StandardCharsets.UTF_8)

  override def writeValue(value: Value[_])(implicit ctx: EvaluationContext): Unit = {
    write(value)
    out.flush()
  }

  private def write(value: Value[_])(implicit ctx: EvaluationContext): Unit = value.valueType match {
    case NullType => out.write("null")
    case BooleanType | NumberType => out.write(value.evaluate.toString)
    case StringType => writeString(value.evaluate[String])
    case ArrayType => writeItems("[", "]", value.evaluate[ArraySeq])(write)
    case ObjectType => writeItems("{", "}", value.evaluate[ObjectSeq]) { kvp =>
      val pair = kvp.evaluate
      val name = pair.key.evaluate.name
      if (name.nonEmpty && (Character.isLetter(name.head) || name.head == '_') && name.forall(c => Character.isLetterOrDigit(c) || c == '_')) out.write(name)
      else writeString(name)
      out.write(": ")
      write(pair.value)
    }
    case other => throw new ExecutionException(value.location(), s"Cannot write a value of type $other as a weave literal")
  }

  private def writeItems[T](open: String, close: String, items: Iterator[T])(item: T => Unit): Unit = {
    out.write(open)
    items.zipWithIndex.foreach { case (t, i) =>
      if (i > 0) out.write(", ")
      item(t)
    }
    out.write(close)
  }

  /**
   * Escapes only what StringValueUtils.handleScapeChars undoes; other chars are written as they are.
   */
  private def writeString(s: String): Unit = {
    out.write('"')
    s.foreach {
      case '"' => out.write("\\\"")
      case '\\' => out.write("\\\\")
      case '\b' => out.write("\\b")
      case '\f' => out.write("\\f")
      case '\n' => out.write("\\n")
      case '\r' => out.write("\\r")
      case '\t' => out.write("\\t")
      case c => out.write(c)
    }
    out.write('"')
  }

  /**
   * The target stream.
   */
  override def result(): Any = os

  override def close(): Unit = out.close()
}

object WeaveWriter {
  def apply(os: OutputStream): WeaveWriter = new WeaveWriter(os)
}
