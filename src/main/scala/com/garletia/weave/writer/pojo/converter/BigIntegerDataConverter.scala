/*
 * Turns numbers and integer strings into a java.math.BigInteger by runtime type; fractional inputs
 * lose their fraction and other types give None.
 */
package com.garletia.weave.writer.pojo.converter

import java.math.{BigDecimal, BigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class BigIntegerDataConverter extends DataConverter[BigInteger] {

  override def convert(source: Any, schema: Option[Schema]): Option[BigInteger] = {
    source match {
      case temp: BigInteger =>
        Some(temp)
      case temp: Long =>
        Option(BigInteger.valueOf(temp))
      case temp: Int =>
        Option(BigInteger.valueOf(temp.toLong))
      // The Double is cut toward zero through toLong, so 3.9 gives 3 and -3.9 gives -3.
      case temp: Double =>
        Option(BigInteger.valueOf(temp.toLong))
      case temp: Float =>
        Option(BigInteger.valueOf(temp.toLong))
      case temp: Short =>
        Option(BigInteger.valueOf(temp.toLong))
      case temp: Number =>
        Option(temp.toBigInt.bigInteger)
      // toBigInteger drops the fraction the same way.
      case temp: BigDecimal =>
        Option(temp.toBigInteger)
      // Text such as "1.5" throws NumberFormatException.
      case temp: String =>
        Option(new BigInteger(temp))
      case _ => None
    }
  }

}
