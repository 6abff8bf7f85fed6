package com.garletia.weave.reader.csv

import java.io.{OutputStream, OutputStreamWriter}
import java.nio.charset.Charset

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.types.{ArrayType, NullType, ObjectType, StringType}
import com.garletia.weave.model.values.Value
import com.garletia.weave.reader.csv.parser.CSVWriterSettings
import com.garletia.weave.writer.Writer

/**
 * Writes an array of objects as CSV, one record per object with its values in order, after a
 * header record of the first object's keys unless the settings say no header. Null is written as
 * an empty field, other simple values as their string; a field is quoted when it holds the
 * separator, the quote or a line break, or is the only and empty field of its record (a blank line
 * holds no record). Inside quotes, quotes and escapes are preceded by the escape. Records end in \n.
 */
class CSVWriter(val os: OutputStream, val settings: CSVWriterSettings = new CSVWriterSettings) extends Writer {

  /**
   * Opened on first use, so the encoding can still be set after the writer is made.
   */
  private lazy val out = new OutputStreamWriter(os, Charset.forName(settings.encoding))

  override def writeValue(value: Value[_])(implicit ctx: EvaluationContext): Unit = {
    if (value.valueType != ArrayType) throw new ExecutionException(value.location(), s"Cannot write a ${value.valueType} as CSV, only an array of objects")
    value.evaluate[ArraySeq].zipWithIndex.foreach { case (record, i) =>
      if (record.valueType != ObjectType) throw new ExecutionException(record.location(), s"Cannot write a ${record.valueType} as a CSV record, only an object")
      val pairs = record.evaluate[ObjectSeq].map(_.evaluate).toIndexedSeq
      if (i == 0 && settings.header) writeRecord(pairs.map(_.key.evaluate.name))
      writeRecord(pairs.map(pair => if (pair.value.valueType == NullType) "" else StringType.coerce(pair.value).evaluate))
    }
    out.flush()
  }

  private def writeRecord(fields: Seq[String]): Unit = {
    out.write(fields.map(field => if (needsQuotes(field, fields.length)) quoted(field) else field).mkString(settings.separator.toString))
    out.write('\n')
  }

  private def needsQuotes(field: String, fieldCount: Int): Boolean =
    (field.isEmpty && fieldCount == 1) || field.exists(c => c == settings.separator || c == settings.quote || c == '\n' || c == '\r')

  private def quoted(field: String): String = {
    val text = new StringBuilder().append(settings.quote)
    field.foreach { c =>
      if (c == settings.quote || c == settings.escape) text.append(settings.escape)
      text.append(c)
    }
    text.append(settings.quote).toString
  }

  /**
   * The target stream.
   */
  override def result(): Any = os

  override def close(): Unit = out.close()
}
