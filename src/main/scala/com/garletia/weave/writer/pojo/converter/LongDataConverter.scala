/*
 * Converts a source value to a Long: Int and Short widen, Double and Float truncate toward zero
 * (3.9 gives 3), and big numbers use longValue. Strings parse with toLong, which throws
 * NumberFormatException on bad text, and other types give None.
 */
package com.garletia.weave.writer.pojo.converter

import java.math.{BigDecimal => JBigDecimal}
import java.math.{BigInteger => JBigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class LongDataConverter extends DataConverter[Long] {
  override def convert(source: Any, schema : Option[Schema]): Option[Long] = source match {
    case n: Long => Option(n)
    case n: Int => Option(n.toLong)
    case n: Double => Option(n.toLong)
    case n: Float => Option(n.toLong)
    case n: Short => Option(n.toLong)
    case n: Number => Option(n.longValue())
    case n: JBigDecimal => Option(n.longValue())
    case n: JBigInteger => Option(n.longValue())
    case s: String => Option(s.toLong)
    case _ => None
  }
}
