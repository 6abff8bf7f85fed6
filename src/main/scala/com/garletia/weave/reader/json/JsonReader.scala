/*
 * JsonReader.root opens a SourceReader once and pulls tokens from a JsonTokenizer through
 * readValue, readObject and readArray, a recursive descent that must end on EndOfInput. The
 * tokenizer keeps one char of lookahead, with its byte position, and holds the last string or
 * number in its shared `text`, which each next() clears. A string or number must therefore be read
 * from `text` before the following token is taken. Every error goes through JsonReader.fail with a
 * JsonLocation built from a byte offset.
 */
package com.garletia.weave.reader.json

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.engine.location.Location
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, QualifiedName}
import com.garletia.weave.model.values._
import com.garletia.weave.reader.json.JsonTokenType.{Value => _, _}
import com.garletia.weave.reader.{Reader, ReaderLocation, SourceProvider, SourceReader}
import spire.math.Number

import scala.collection.mutable.ListBuffer

/**
 * Reads a JSON document into values: objects keep their keys in order, repeated ones too, and
 * numbers are read exactly. Values and errors carry the JsonLocation of their token.
 */
class JsonReader(val sourceProvider: SourceProvider) extends Reader {

  /**
   * Set only by the first root call, so close does nothing before it.
   */
  private var input: Option[SourceReader] = None
  /**
   * Stored only after the document and EndOfInput are both read, so a failed parse stores nothing.
   */
  private var value: Option[Value[_]] = None

  /**
   * The document is parsed on the first call, under that call's name; later calls give the same value.
   */
  override def root(name: String): Value[_] = value.getOrElse {
    val reader = SourceReader(sourceProvider)
    input = Some(reader)
    val tokens = new JsonTokenizer(reader, name)
    val document = readValue(tokens, tokens.next())
    // Rejects trailing content: "[1] 2" fails with "Expected the end of the input but found a
    // number".
    expect(tokens.next(), EndOfInput)
    value = Some(document)
    document
  }

  private def readValue(tokens: JsonTokenizer, token: JsonToken): Value[_] = token.t match {
    case ObjectStart => readObject(tokens, token)
    case ArrayStart => readArray(tokens, token)
    // tokens.text still holds this token's text, since no later token has been read yet.
    case StringLiteral => StringValue(tokens.text.toString, at(token))
    case NumberLiteral => NumberValue(Number(tokens.text.toString), at(token))
    case TrueLiteral => BooleanValue(true, at(token))
    case FalseLiteral => BooleanValue(false, at(token))
    // The only value built without its token's location.
    case NullLiteral => NullValue
    case _ => JsonReader.fail(token.location, s"Expected a value but found ${token.t}")
  }

  private def readObject(tokens: JsonTokenizer, start: JsonToken): ObjectValue = {
    val pairs = new ListBuffer[KeyValuePairValue]
    var token = tokens.next()
    // "{}" gives no pairs; in "{"a":1,}" the token after the comma is '}', which fails the key
    // check as "Expected a string but found '}'".
    var more = token.t != ObjectEnd
    while (more) {
      val keyToken = expect(token, StringLiteral)
      // The key's text is taken before tokens.next() clears it.
      val key = KeyValue(QualifiedName(tokens.text.toString, None), None, at(keyToken), None)
      expect(tokens.next(), Colon)
      // Pairs are appended in input order, so a repeated key stays as a second pair.
      pairs += KeyValuePairValue(KeyValuePair(key, readValue(tokens, tokens.next())), at(keyToken))
      more = expect(tokens.next(), Comma, ObjectEnd).t == Comma
      if (more) token = tokens.next()
    }
    ObjectValue(pairs, at(start))
  }

  private def readArray(tokens: JsonTokenizer, start: JsonToken): ArrayValue = {
    val values = new ListBuffer[Value[_]]
    var token = tokens.next()
    // In "[1,]" the ']' after the comma reaches readValue and fails as "Expected a value but found
    // ']'".
    var more = token.t != ArrayEnd
    while (more) {
      values += readValue(tokens, token)
      more = expect(tokens.next(), Comma, ArrayEnd).t == Comma
      if (more) token = tokens.next()
    }
    ArrayValue(values, at(start))
  }

  /**
   * Token types print their enum names, e.g. "Expected ',' or '}' but found a number".
   */
  private def expect(token: JsonToken, types: JsonTokenType*): JsonToken =
    if (types.contains(token.t)) token
    else JsonReader.fail(token.location, s"Expected ${types.mkString(" or ")} but found ${token.t}")

  /**
   * The token's location is built only when a value is asked for it.
   */
  private def at(token: JsonToken): LocationCapable = new LocationCapable {
    override def location(): Location = token.location
  }

  override def close(): Unit = input.foreach(_.close())
}

object JsonReader {
  def apply(sourceProvider: SourceProvider): Reader = new JsonReader(sourceProvider)

  val EOF = '\uffff'

  def fail(location: JsonLocation, message: String): Nothing =
    throw new ExecutionException(location, s"$message at ${location.locationString}")
}

/**
 * Splits the chars of a SourceReader into JsonTokens. The text of the last string or number
 * token, unescaped, is kept in `text` until the next token is read.
 */
private[json] class JsonTokenizer(input: SourceReader, name: String) {

  import JsonReader.EOF

  val text = new StringBuilder
  private var char: Char = _
  private var charPosition: Long = _
  // Reads the first char before any next() call, since next only inspects the current char.
  advance()

  private def advance(): Unit = {
    charPosition = input.position()
    char = input.read()
  }

  private def take(): Unit = {
    text.append(char)
    advance()
  }

  def next(): JsonToken = {
    while (char == ' ' || char == '\n' || char == '\r' || char == '\t') advance()
    val start = charPosition
    text.clear()
    val tokenType = char match {
      case '{' => advance(); ObjectStart
      case '}' => advance(); ObjectEnd
      case '[' => advance(); ArrayStart
      case ']' => advance(); ArrayEnd
      case ':' => advance(); Colon
      case ',' => advance(); Comma
      case '"' => readString(start); StringLiteral
      case 't' => readWord("true"); TrueLiteral
      case 'f' => readWord("false"); FalseLiteral
      case 'n' => readWord("null"); NullLiteral
      case c if c == '-' || isDigit(c) => readNumber(); NumberLiteral
      case EOF => EndOfInput
      case c => fail(s"Unexpected character '$c'", start)
    }
    // The length runs from the token's first byte to the byte after it, so it spans quotes and
    // escapes as written.
    JsonToken(tokenType, name, start, input, charPosition - start)
  }

  private def readString(start: Long): Unit = {
    advance()
    while (char != '"') {
      char match {
        case '\\' =>
          // Escape errors point at the backslash, not at the bad char.
          val escapePosition = charPosition
          advance()
          char match {
            case '"' | '\\' | '/' => text.append(char)
            case 'b' => text.append('\b')
            case 'f' => text.append('\f')
            case 'n' => text.append('\n')
            case 'r' => text.append('\r')
            case 't' => text.append('\t')
            case 'u' =>
              var code = 0
              for (_ <- 1 to 4) {
                advance()
                val digit = Character.digit(char, 16)
                if (digit < 0) fail("Invalid \\u escape: four hex digits expected", escapePosition)
                code = code * 16 + digit
              }
              text.append(code.toChar)
            case _ => fail("Invalid escape", escapePosition)
          }
          // Steps past the escaped char or the last hex digit.
          advance()
        case EOF => fail("Unclosed string", start)
        case c if c < ' ' => fail("Control character in string, it must be escaped", charPosition)
        case _ => take()
      }
    }
    // Steps past the closing quote.
    advance()
  }

  private def readWord(word: String): Unit = word.foreach { c =>
    if (char != c) unexpected(s"'$word'")
    advance()
  }

  private def readNumber(): Unit = {
    if (char == '-') take()
    // A leading 0 is taken alone, so "012" yields the number 0 and the '1' then fails as an
    // unexpected token.
    if (char == '0') take() else digits()
    if (char == '.') {
      take()
      // "1." and "1e" fail here with "Expected a digit".
      digits()
    }
    if (char == 'e' || char == 'E') {
      take()
      if (char == '+' || char == '-') take()
      digits()
    }
  }

  /**
   * One digit or more.
   */
  private def digits(): Unit = {
    if (!isDigit(char)) unexpected("a digit")
    while (isDigit(char)) take()
  }

  private def isDigit(c: Char): Boolean = c >= '0' && c <= '9'

  private def unexpected(expected: String): Nothing =
    // At the end of input the message names EndOfInput by its enum text rather than printing the
    // end-of-input char.
    fail(s"Expected $expected but found ${if (char == EOF) JsonTokenType.EndOfInput else s"'$char'"}", charPosition)

  private def fail(message: String, position: Long): Nothing =
    JsonReader.fail(new JsonLocation(name, ReaderLocation(position, input)), message)
}
