/*
 * Converts numeric values and numeric strings to Float by narrowing or parsing, and returns None
 * for any other type.
 */
package com.garletia.weave.writer.pojo.converter
import java.math.{BigDecimal, BigInteger}

import com.garletia.weave.model.structure.schema.Schema
import spire.math.Number

class FloatDataConverter extends DataConverter[Float]{
  override def convert(source : Any, schema : Option[Schema]) : Option[Float] = source match {
    case l : Long => Option(l.toFloat)
    case i : Int => Option(i.toFloat)
    case d : Double => Option(d.toFloat)
    case f : Float => Option(f)
    case s : Short => Option(s.toFloat)
    case n : Number => Option(n.floatValue())
    case dec : BigDecimal => Option(dec.floatValue())
    case i : BigInteger => Option(i.floatValue())
    // Non-numeric text throws NumberFormatException here rather than giving None.
    case s : String => Option(s.toFloat)
    case _ => None
  }
}
