/*
 * Converts a source value to a Short: wider types keep their low 16 bits, so 70000L becomes 4464,
 * and floating values truncate first. Strings parse with toShort, which throws on bad or
 * out-of-range text, and other types give None.
 */
package com.garletia.weave.writer.pojo.converter

import java.math.{BigDecimal => JBigDecimal}
import java.math.{BigInteger => JBigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class ShortDataConverter extends DataConverter[Short] {
  override def convert(source: Any, schema : Option[Schema]): Option[Short] = source match {
    case n: Long => Option(n.toShort)
    case n: Int => Option(n.toShort)
    case n: Double => Option(n.toShort)
    case n: Short => Option(n)
    case n: Float => Option(n.toShort)
    case n: Number => Option(n.shortValue())
    case n: JBigDecimal => Option(n.shortValue())
    case n: JBigInteger => Option(n.shortValue())
    case s: String => Option(s.toShort)
    case _ => None
  }
}
