package com.garletia.weave.reader.json

/**
 * The kinds of JSON tokens; each prints as the words an error message uses for it.
 */
object JsonTokenType extends Enumeration {
  type JsonTokenType = Value

  val ObjectStart = Value("'{'")
  val ObjectEnd = Value("'}'")
  val ArrayStart = Value("'['")
  val ArrayEnd = Value("']'")
  val Colon = Value("':'")
  val Comma = Value("','")
  val StringLiteral = Value("a string")
  val NumberLiteral = Value("a number")
  val TrueLiteral = Value("true")
  val FalseLiteral = Value("false")
  val NullLiteral = Value("null")
  val EndOfInput = Value("the end of the input")
}
