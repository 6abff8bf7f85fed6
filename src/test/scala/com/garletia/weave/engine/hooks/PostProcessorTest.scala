package com.garletia.weave.engine.hooks

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.EmptyLocationCapable
import com.garletia.weave.model.structure.{KeyValuePair, ObjectSeq}
import com.garletia.weave.model.values.{KeyValue, KeyValuePairValue, ObjectValue, StringValue}
import org.junit.Assert._
import org.junit.Test

class PostProcessorTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  /**
   * An object whose content is made on each evaluation.
   */
  class CountingObject extends ObjectValue with EmptyLocationCapable {
    var evaluations = 0

    override def evaluate(implicit ctx: EvaluationContext): T = {
      evaluations += 1
      ObjectSeq(Seq(KeyValuePairValue(KeyValuePair(KeyValue("a"), StringValue("b")))))
    }
  }

  @Test
  def resultsArePostProcessed(): Unit = {
    val value = new CountingObject
    assertSame(value, PostProcessorManager().process(value))
    val materialized = PostProcessorManager(Seq(new MaterializerPostProcessor)).process(value)
    assertNotSame(value, materialized)
    assertTrue(materialized.equals(value))
    materialized.evaluate
    materialized.evaluate
    assertEquals(2, value.evaluations)
  }
}
