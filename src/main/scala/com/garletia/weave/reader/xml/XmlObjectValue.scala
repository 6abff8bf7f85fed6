/*
 * An object over one range of children at one depth, bounded by two location-cache indexes; every
 * evaluation builds a new XmlObjectSeq and caches nothing.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.values.ObjectValue

class XmlObjectValue(depth: Int, firstLcIndex: Int, lastLcIndex: Int, pr: ParseResult, retriever: TokenValueRetriever) extends ObjectValue with EmptyLocationCapable {

  /**
    * Lazy evaluates the value
    */
  override def evaluate(implicit ctx: EvaluationContext): T = new XmlObjectSeq(depth, firstLcIndex, lastLcIndex, pr, retriever)

}
