package com.garletia.weave.model.values

/**
 * What a pattern value matches: a regular expression, or a literal string.
 */
case class Pattern(expression: String, isRegex: Boolean)
