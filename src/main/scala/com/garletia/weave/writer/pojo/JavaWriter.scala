package com.garletia.weave.writer.pojo

import java.beans.Introspector
import java.util

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.structure.{ArraySeq, ObjectSeq}
import com.garletia.weave.model.values.Value
import com.garletia.weave.writer.Writer
import com.garletia.weave.writer.pojo.converter.JavaDataConverter
import org.threeten.bp.{DateTimeUtils, ZonedDateTime}
import spire.math.Number

import scala.collection.JavaConverters._

/**
 * Writes values as Java objects: objects as maps that keep their key order, arrays as lists,
 * numbers as Integer, Long, BigInteger or BigDecimal, date-times as calendars and other leaves as
 * their content. A value whose schema names a class is written as an instance of that class,
 * loaded through the class loader: an object as a bean whose properties are set from its keys,
 * any other value converted with JavaDataConverter.
 */
class JavaWriter(classLoader: ClassLoader) extends Writer {

  private var written: Any = _

  override def writeValue(value: Value[_])(implicit ctx: EvaluationContext): Unit = written = write(value)

  override def result(): Any = written

  override def close(): Unit = {}

  private def write(value: Value[_])(implicit ctx: EvaluationContext): Any = {
    val clazz = value.schema.flatMap(_.evaluate.class_).map(Class.forName(_, true, classLoader))
    (value.evaluate, clazz) match {
      case (null, _) => null
      case (seq: ObjectSeq, Some(c)) => bean(seq, c)
      case (seq: ObjectSeq, None) =>
        val map = new util.LinkedHashMap[String, Any]()
        seq.map(_.evaluate).foreach(pair => map.put(pair.key.evaluate.name, write(pair.value)))
        map
      case (seq: ArraySeq, _) => new util.ArrayList[Any](seq.map(write).toSeq.asJava)
      case (leaf, Some(c)) => convert(leaf, value, c)
      case (n: Number, None) =>
        if (!n.isWhole) n.toBigDecimal.bigDecimal else if (n.withinInt) n.intValue else if (n.withinLong) n.longValue else n.toBigInt.bigInteger
      case (d: ZonedDateTime, None) => DateTimeUtils.toGregorianCalendar(d)
      case (leaf, None) => leaf
    }
  }

  /**
   * A key that names no settable property fails. Maps and lists are converted as written, leaves
   * from their content, which is what the converters read (spire numbers, threeten date-times).
   */
  private def bean(seq: ObjectSeq, clazz: Class[_])(implicit ctx: EvaluationContext): Any = {
    val instance = clazz.getDeclaredConstructor().newInstance()
    val properties = Introspector.getBeanInfo(clazz).getPropertyDescriptors.map(p => p.getName -> p).toMap
    seq.map(_.evaluate).foreach { pair =>
      val name = pair.key.evaluate.name
      val property = properties.getOrElse(name, throw new ExecutionException(pair.value.location(), s"${clazz.getName} has no property `$name` to set"))
      val propertyType = property.getPropertyType
      val argument = write(pair.value) match {
        case null => null
        case fits if propertyType.isInstance(fits) => fits
        case list: util.List[_] if propertyType.isArray => convert(list.toArray, pair.value, propertyType)
        case structure@(_: util.Map[_, _] | _: util.List[_]) => convert(structure, pair.value, propertyType)
        case _ => convert(pair.value.evaluate, pair.value, propertyType)
      }
      // A null leaves a primitive property at its default.
      if (property.getWriteMethod != null && (argument != null || !propertyType.isPrimitive)) property.getWriteMethod.invoke(instance, argument.asInstanceOf[AnyRef])
    }
    instance
  }

  private def convert(content: Any, value: Value[_], clazz: Class[_])(implicit ctx: EvaluationContext): Any =
    JavaDataConverter.to(content, value.schema.map(_.evaluate), clazz)
      .getOrElse(throw new ExecutionException(value.location(), s"Cannot write a ${value.valueType} as a ${clazz.getName}"))
}
