/*
 * Key of one element's key-value pair: the qualified name and the attributes are each fetched
 * through the retriever on first request and kept in a field, so later calls return the cached
 * result.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.structure.{NameSeq, QualifiedName}
import com.garletia.weave.model.values.{KeyValue, Value}

class XmlKeyValue(tokenIndex: Int, token: TokenHelpers.XmlTokenDescriptor, retriever: TokenValueRetriever) extends KeyValue with EmptyLocationCapable {

  var qnameCache: QualifiedName = null
  /**
   * Null means not yet read, because None is itself a result that can be cached.
   */
  var attrs: Option[Value[NameSeq]] = null

  /**
    * Lazy evaluates the value
    */
  override def evaluate(implicit ctx: EvaluationContext): T = {
    if (qnameCache == null) {
      qnameCache = retriever.readWithNS(token)
    }
    qnameCache
  }

  override def attributes(implicit ctx: EvaluationContext): Option[Value[NameSeq]] = {
    if (attrs == null) {
      attrs = retriever.readAttributes(tokenIndex)
    }
    attrs
  }

  /**
    * Provides a version of this Value which is completely materialized in memory
    */
  override def materialize(implicit ctx: EvaluationContext): KeyValue = this
}
