package com.garletia.weave.model

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types._
import com.garletia.weave.model.values._
import org.junit.Assert._
import org.junit.Test
import spire.math.Number

class CoercionTest {

  implicit val ctx: EvaluationContext = new EvaluationContext()

  private def schema(s: Schema) = Some(SchemaValue(s))

  @Test
  def numberFormattedWithSchemaFormatAndLocale(): Unit = {
    val formatted = StringType.coerce(NumberValue(Number(1234.5)), schema(Schema(format = Some("#,##0.00"), locale = Some("de"))), NumberValue(Number(0)))
    assertEquals("1.234,50", formatted.evaluate)
  }
}
