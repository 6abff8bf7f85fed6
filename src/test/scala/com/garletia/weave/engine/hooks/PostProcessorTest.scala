/*
 * Tests result post-processing. An empty PostProcessorManager returns the value as given.
 * MaterializerPostProcessor returns a different but equal value. A counting object tracks how
 * often its content is rebuilt, and a selected value checks that materializing keeps the key and
 * its attributes.
 */
package com.garletia.weave.engine.hooks

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.selectors.ObjectNameValueSelectorOperator
import com.garletia.weave.model.capabilities.{EmptyLocationCapable, KeyCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.{KeyValuePair, NameValuePair, ObjectSeq, QualifiedName}
import com.garletia.weave.model.values._
import org.junit.Assert._
import org.junit.Test

class PostProcessorTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * An object whose content is made on each evaluation.
   */
  class CountingObject extends ObjectValue with EmptyLocationCapable {
    /**
     * Incremented on every evaluate call; the first test reads it after the copy has been
     * evaluated twice.
     */
    var evaluations = 0

    override def evaluate(implicit ctx: EvaluationContext): T = {
      evaluations += 1
      ObjectSeq(Seq(KeyValuePairValue(KeyValuePair(KeyValue("a"), StringValue("b")))))
    }
  }

  @Test
  def resultsArePostProcessed(): Unit = {
    val value = new CountingObject
    // With no processors, the very same instance comes back.
    assertSame(value, PostProcessorManager().process(value))
    val materialized = PostProcessorManager(Seq(new MaterializerPostProcessor)).process(value)
    assertNotSame(value, materialized)
    assertTrue(materialized.equals(value))
    materialized.evaluate
    materialized.evaluate
    assertEquals(2, value.evaluations)
  }

  @Test
  def materializedSelectionKeepsItsKeyAndAttributes(): Unit = {
    val attributes = AttributesValue(Seq(NameValuePairValue(NameValuePair(NameValue(QualifiedName("id", None)), StringValue("1")))))
    val obj = ObjectValue(Seq(KeyValuePairValue(KeyValuePair(KeyValue(QualifiedName("a", None), Some(attributes)), new CountingObject))))
    val selected = ObjectNameValueSelectorOperator.evaluate(obj, NameValue(QualifiedName("a", None)), UnknownLocationCapable)
    val materialized = new MaterializerPostProcessor().process(selected)
    // Materializing the selection must not drop the original key a or its id attribute.
    assertTrue(materialized.attributes.get.equals(attributes))
    assertEquals("a", materialized.asInstanceOf[KeyCapable].key().evaluate.name)
  }
}
