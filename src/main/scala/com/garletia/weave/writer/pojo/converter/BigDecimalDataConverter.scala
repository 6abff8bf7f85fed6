/*
 * Turns numbers and numeric strings into a java.math.BigDecimal by matching on the source's
 * runtime type; the schema is unused and other types give None.
 */
package com.garletia.weave.writer.pojo.converter

import java.math.{BigDecimal, BigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class BigDecimalDataConverter extends DataConverter[BigDecimal] {

  override def convert(source: Any, schema: Option[Schema]): Option[BigDecimal] = {
    source match {
      case temp: BigDecimal =>
        Some(temp)
      case temp: Long =>
        Option(BigDecimal.valueOf(temp))
      case temp: Int =>
        Option(BigDecimal.valueOf(temp.toLong))
      case temp: Double =>
        Option(BigDecimal.valueOf(temp))
      // Widening to Double keeps the binary error, so 0.1f becomes 0.10000000149011612.
      case temp: Float =>
        Option(BigDecimal.valueOf(temp.toDouble))
      case temp: Short =>
        Option(BigDecimal.valueOf(temp.toLong))
      case temp: Number =>
        Option(temp.toBigDecimal.bigDecimal)
      case temp: BigInteger =>
        Option(new BigDecimal(temp))
      // Text that is not a decimal number throws NumberFormatException rather than giving None.
      case temp: String =>
        Option(new BigDecimal(temp))
      case _ => None
    }
  }

}
