/*
 * A namespace prefix with its URI; QualifiedName.matches compares only the URI.
 */
package com.garletia.weave.model.structure

case class Namespace(prefix: String, uri: String)
