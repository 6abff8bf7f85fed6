/*
 * Turns any supported numeric value, Java big number or numeric text into an Option of Double
 * whatever the schema, and gives None for other types.
 */
package com.garletia.weave.writer.pojo.converter
import java.math.{BigDecimal, BigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class DoubleDataConverter extends DataConverter[Double]{
  override def convert(source : Any, schema : Option[Schema]) : Option[Double] = source match {
    // Longs above 2^53 lose precision, so 2^53+1 becomes 2^53.
    case l : Long => Option(l.toDouble)
    case i : Int => Option(i.toDouble)
    case d : Double => Option(d)
    case f : Float => Option(f.toDouble)
    case s : Short => Option(s.toDouble)
    case n : Number => Option(n.doubleValue())
    // Big values are rounded to the nearest double, and ones beyond the Double range become
    // infinity rather than failing.
    case dec : BigDecimal => Option(dec.doubleValue())
    case i : BigInteger => Option(i.doubleValue())
    // Non-numeric text throws NumberFormatException instead of giving None.
    case s : String => Option(s.toDouble)
    // A null source also ends here, since type patterns never match null, so null gives None.
    case _ => None
  }
}
