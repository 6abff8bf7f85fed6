package com.garletia.weave.reader.weave

import java.util.regex.Pattern

import com.garletia.weave.engine.ast.literals.StringValueUtils
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.{SourcePosition, WeaveLocation}
import com.garletia.weave.model.structure.KeyValuePair
import com.garletia.weave.model.values._
import com.garletia.weave.reader.{Reader, SourceProvider}
import spire.math.Number

import scala.collection.mutable
import scala.io.Source

/**
 * Reads one data literal in the language's own syntax: objects such as `{a: 1, "b c": "x"}`
 * (keys may repeat), arrays such as `[{a: 1, a: 2}, {a: 3}]`, strings in double quotes,
 * numbers, true, false and null.
 */
class WeaveReader(val sourceProvider: SourceProvider) extends Reader {

  /**
   * Parsing runs once, on the first access; the input is closed after it.
   */
  lazy val value: Value[_] = {
    val is = sourceProvider.asInputStream
    val text = try Source.fromInputStream(is, sourceProvider.charset.name).mkString finally is.close()
    new WeaveLiteralParser(text).parse()
  }

  override def root(name: String): Value[_] = value

  override def close(): Unit = {}
}

object WeaveReader {
  def apply(sourceProvider: SourceProvider): WeaveReader = new WeaveReader(sourceProvider)
}

/**
 * A recursive descent over the literal's text; any other text fails with an ExecutionException
 * that gives the line and column.
 */
private class WeaveLiteralParser(text: String) {

  private val number = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")

  private var index = 0

  def parse(): Value[_] = {
    val result = readValue()
    skipWhitespace()
    if (index < text.length) fail("the end of the input")
    result
  }

  private def peek: Char = if (index < text.length) text.charAt(index) else '\uffff'

  private def skipWhitespace(): Unit = while (index < text.length && Character.isWhitespace(text.charAt(index))) index += 1

  private def isNameStart(c: Char): Boolean = Character.isLetter(c) || c == '_'

  private def readValue(): Value[_] = {
    skipWhitespace()
    peek match {
      case '{' => ObjectValue(readItems('}')(readPair()))
      case '[' => ArrayValue(readItems(']')(readValue()))
      case '"' => StringValue(readString())
      case c if c == '-' || Character.isDigit(c) => readNumber()
      case c if isNameStart(c) =>
        val start = index
        readName() match {
          case "true" => BooleanValue(true)
          case "false" => BooleanValue(false)
          case "null" => NullValue
          case _ =>
            index = start
            fail("a value")
        }
      case _ => fail("a value")
    }
  }

  /**
   * The items after an opening bracket, separated by commas, up to the closing one.
   */
  private def readItems[T](close: Char)(item: => T): Seq[T] = {
    index += 1
    val items = mutable.ListBuffer[T]()
    skipWhitespace()
    if (peek == close) index += 1
    else {
      var more = true
      while (more) {
        items += item
        skipWhitespace()
        peek match {
          case ',' => index += 1
          case `close` => index += 1; more = false
          case _ => fail(s"',' or '$close'")
        }
      }
    }
    items
  }

  private def readPair(): KeyValuePairValue = {
    skipWhitespace()
    val key = peek match {
      case '"' => readString()
      case c if isNameStart(c) => readName()
      case _ => fail("a key")
    }
    skipWhitespace()
    if (peek != ':') fail("':'")
    index += 1
    KeyValuePairValue(KeyValuePair(KeyValue(key), readValue()))
  }

  private def readName(): String = {
    val start = index
    while (index < text.length && (Character.isLetterOrDigit(text.charAt(index)) || text.charAt(index) == '_')) index += 1
    text.substring(start, index)
  }

  /**
   * A backslash takes the next char with it, so an escaped quote does not end the string.
   */
  private def readString(): String = {
    val start = index + 1
    index = start
    while (peek != '"') {
      if (index >= text.length) fail("'\"'")
      index += (if (peek == '\\') 2 else 1)
    }
    index += 1
    StringValueUtils.handleScapeChars(text.substring(start, index - 1))
  }

  private def readNumber(): NumberValue = {
    val matcher = number.matcher(text).region(index, text.length)
    if (!matcher.lookingAt()) fail("a number")
    index = matcher.end()
    NumberValue(Number(matcher.group()))
  }

  private def fail(expected: String): Nothing = {
    val at = math.min(index, text.length)
    val line = text.substring(0, at).count(_ == '\n') + 1
    val column = at - text.lastIndexOf('\n', at - 1)
    val found = if (at < text.length) s"'${text.charAt(at)}'" else "the end of the input"
    val position = SourcePosition(at, line, column, () => text)
    throw new ExecutionException(new WeaveLocation(position, position),
      s"Invalid weave literal at line $line, column $column: expected $expected but found $found")
  }
}
