package com.garletia.weave.model.structure

import com.garletia.weave.model.values.Value

/**
 * The content of an attributes value: one pass over its name-value pairs, in order.
 */
abstract class NameSeq extends Iterator[Value[NameValuePair]]

object NameSeq {

  def apply(values: TraversableOnce[Value[NameValuePair]]): NameSeq = new IndexedNameSeq(values.toIndexedSeq)

  class IndexedNameSeq(override protected val values: IndexedSeq[Value[NameValuePair]]) extends NameSeq with IndexedIterator[Value[NameValuePair]]
}
