/*
 * Converts numeric values and numeric strings to Int, and returns None for other types.
 */
package com.garletia.weave.writer.pojo.converter
import java.math.{BigDecimal, BigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class IntDataConverter extends DataConverter[Int]{
  override def convert(source : Any, schema : Option[Schema]) : Option[Int] = source match {
    // Long and floating values are narrowed. Long keeps its low 32 bits, and Double or Float
    // truncate toward zero, so 2.9 becomes 2.
    case l : Long => Option(l.toInt)
    case i : Int => Option(i)
    case d : Double => Option(d.toInt)
    case f : Float => Option(f.toInt)
    case s : Short => Option(s.toInt)
    case n : Number => Option(n.intValue())
    case dec : BigDecimal => Option(dec.intValue())
    case i : BigInteger => Option(i.intValue())
    // Text that is not an integer throws NumberFormatException.
    case s : String => Option(s.toInt)
    case _ => None
  }
}
