package com.garletia.weave.model.structure

/**
 * A local name with an optional namespace. A name without a namespace selects keys of any
 * namespace.
 */
case class QualifiedName(name: String, namespace: Option[Namespace]) {

  def matches(other: QualifiedName): Boolean =
    name == other.name && (namespace.isEmpty || namespace.map(_.uri) == other.namespace.map(_.uri))
}
