package com.garletia.weave.engine.ast.structure.schema

/**
 * Marks the nodes that give a property of a schema.
 */
trait SchemaProperty
