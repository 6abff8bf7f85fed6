package com.garletia.weave.engine.ast

/**
 * Base of the nodes of the language's syntax tree.
 */
trait AstNode
