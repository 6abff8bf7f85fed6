/*
 * Converts an arbitrary value to a requested Java class. The entry point `to` returns null values
 * and values already of the target class directly. Otherwise it lets JavaCustomConverter try
 * first, and only if that yields nothing does it pick a built-in converter by testing the class
 * against the is* predicates in a fixed order. The implicit objects are the converter instances
 * those DataConverter.to calls use, and arrays are rebuilt element by element through `to` itself.
 */
package com.garletia.weave.writer.pojo.converter

import java.math.{BigDecimal => JBigDecimal, BigInteger => JBigInteger}
import java.sql.{Time, Timestamp, Date => SQLDate}
import java.util.{Calendar, Date}
import java.lang.reflect.{Array => JArray}

import com.garletia.weave.model.structure.schema.Schema
import javax.xml.datatype.XMLGregorianCalendar

object JavaDataConverter {

  /**
   * Each implicit object here supplies the converter that a DataConverter.to[T] call for its type
   * T picks up; the SQL date and time converters also pass DateDataConverter explicitly.
   */
  implicit object BigDecimalDataConverter extends BigDecimalDataConverter

  implicit object BigIntegerDataConverter extends BigIntegerDataConverter

  implicit object BooleanDataConverter extends BooleanDataConverter

  implicit object CalendarDataConverter extends CalendarDataConverter

  implicit object CharDataConverter extends CharDataConverter

  implicit object DoubleDataConverter extends DoubleDataConverter

  implicit object FloatDataConverter extends FloatDataConverter

  implicit object IntDataConverter extends IntDataConverter

  implicit object ByteDataConverter extends ByteDataConverter

  implicit object LongDataConverter extends LongDataConverter

  implicit object ShortDataConverter extends ShortDataConverter

  implicit object DateDataConverter extends DateDataConverter
  implicit object XmlGregorianCalendarDataConverter extends XmlGregorianCalendarDataConverter

  implicit object SqlDateDataConverter extends SqlDateDataConverter

  implicit object SqlTimeDataConverter extends SqlTimeDataConverter

  implicit object SqlTimestampDataConverter extends SqlTimestampDataConverter

  implicit object StringDataConverter extends StringDataConverter

  implicit object ClassDataConverter extends ClassDataConverter

  /**
   * Yields Some converted value or None; null becomes None through Option(null), and a value
   * already assignable to clazz, such as an Integer asked for as Number, is returned unchanged.
   * The first matching guard decides; since isDate tests exact equality, java.sql Date, Time and
   * Timestamp targets pass it and reach their own branches.
   */
  def to[_](value : Any, schema: Option[Schema], clazz : Class[_]) :  Option[_] =  (value, schema) match {
    case (data, _) if data == null || clazz.isAssignableFrom(data.getClass) => Option(data)
    // A defined result from the custom converter takes precedence over every built-in branch
    // below.
    case _ =>  JavaCustomConverter.convert(value, schema, clazz) match {
      case Some(any) => Some(any)
      case None if isChar(clazz) => DataConverter.to[Char](value, schema)
      case None if isByte(clazz) => DataConverter.to[Byte](value, schema)
      case None if isBoolean(clazz) => DataConverter.to[Boolean](value, schema)
      case None if isLong(clazz) => DataConverter.to[Long](value, schema)
      case None if isInt(clazz) => DataConverter.to[Int](value, schema)
      case None if isShort(clazz) => DataConverter.to[Short](value, schema)
      case None if isDouble(clazz) => DataConverter.to[Double](value, schema)
      case None if isFloat(clazz) => DataConverter.to[Float](value, schema)
      case None if isCalendar(clazz) => DataConverter.to[Calendar](value, schema)
      case None if isXmlCalendar(clazz) => DataConverter.to[XMLGregorianCalendar](value, schema)
      case None if isDate(clazz) => DataConverter.to[Date](value, schema)
      case None if isSqlDate(clazz) => DataConverter.to[SQLDate](value, schema)
      case None if isSqlTime(clazz) => DataConverter.to[Time](value, schema)
      case None if isSqlTimestamp(clazz) => DataConverter.to[Timestamp](value, schema)
      case None if isBigInteger(clazz) => DataConverter.to[JBigInteger](value, schema)
      case None if isBigDecimal(clazz) => DataConverter.to[JBigDecimal](value, schema)
      // Looks up the constant by exact name from value.toString; Enum.valueOf throws
      // IllegalArgumentException for an unknown name, so that case propagates instead of becoming
      // None.
      case None if isEnum(clazz) => Option(enumValueOf(clazz, value.toString))
      case None if isClass(clazz) => DataConverter.to[Class[_]](value, schema)
      case None if isString(clazz) => DataConverter.to[String](value, schema)

      // Converts element by element; fails as a whole if any element can't be converted
      case None if clazz.isArray && value.getClass.isArray => {
        val length = JArray.getLength(value)
        // The new array uses the target component type, so an Object array of strings converted
        // for an int[] target becomes a primitive int array of the same length.
        val array = JArray.newInstance(clazz.getComponentType, length)
        for ( i <- 0 until length) {
          val arrayValue = JArray.get(value, i)
          // Recursing means nested arrays and enum elements go through the same branch selection
          // as top-level values.
          val arrayValueAdapted = to(arrayValue, schema, clazz.getComponentType)
          if (arrayValueAdapted.isDefined) {
            JArray.set(array, i, arrayValueAdapted.get)
          } else {
            // Exits the whole method, discarding the partly filled array.
            return None
          }
        }
        new Some(array)
      }
      case _ => None
    }
  }

  /**
   * The cast to Class[T] only satisfies the Enum bound of Enum.valueOf; `to` calls this after
   * isEnum has confirmed the class.
   */
  def enumValueOf[T <: Enum[T]](cls: Class[_], stringValue: String):Enum[_] = Enum.valueOf(cls.asInstanceOf[Class[T]], stringValue)

  /**
   * These equality predicates accept both the primitive class and its boxed java.lang class, so
   * fields typed int and Integer take the same branch.
   */
  def isChar(propertyType : Class[_]) = propertyType.equals(classOf[Char]) || propertyType.equals(classOf[Character]) || propertyType.equals(classOf[java.lang.Character])

  def isByte(propertyType : Class[_]) = propertyType.equals(classOf[Byte]) || propertyType.equals(classOf[scala.Byte]) || propertyType.equals(classOf[java.lang.Byte])

  def isBoolean(propertyType : Class[_]) = propertyType.equals(classOf[Boolean]) || propertyType.equals(classOf[scala.Boolean]) || propertyType.equals(classOf[java.lang.Boolean])

  def isLong(propertyType : Class[_]) = propertyType.equals(classOf[Long]) || propertyType.equals(classOf[scala.Long]) || propertyType.equals(classOf[java.lang.Long])

  def isClass(clazz : Class[_]) = classOf[Class[_]].isAssignableFrom(clazz)

  def isShort(propertyType : Class[_]) = propertyType.equals(classOf[Short]) || propertyType.equals(classOf[scala.Short]) || propertyType.equals(classOf[java.lang.Short])

  def isInt(propertyType : Class[_]) = propertyType.equals(classOf[Int]) || propertyType.equals(classOf[scala.Int]) || propertyType.equals(classOf[java.lang.Integer])

  def isDouble(propertyType : Class[_]) = propertyType.equals(classOf[Double]) || propertyType.equals(classOf[scala.Double]) || propertyType.equals(classOf[java.lang.Double])

  def isFloat(propertyType : Class[_]) = propertyType.equals(classOf[Float]) || propertyType.equals(classOf[scala.Float]) || propertyType.equals(classOf[java.lang.Float])

  /**
   * isAssignableFrom accepts subclasses such as GregorianCalendar as targets.
   */
  def isCalendar(propertyType : Class[_]) = classOf[Calendar].isAssignableFrom(propertyType)

  def isXmlCalendar(propertyType : Class[_]) = classOf[XMLGregorianCalendar].isAssignableFrom(propertyType)

  def isDate(propertyType : Class[_]) = propertyType.equals(classOf[Date])

  def isEnum(propertyType : Class[_]) = propertyType.isEnum

  def isSqlDate(propertyType : Class[_]) = classOf[SQLDate].isAssignableFrom(propertyType)

  def isString(propertyType : Class[_]) = (classOf[java.lang.String].isAssignableFrom(propertyType))

  def isSqlTime(propertyType : Class[_]) = classOf[Time].isAssignableFrom(propertyType)

  def isSqlTimestamp(propertyType : Class[_]) = classOf[Timestamp].isAssignableFrom(propertyType)

  def isBigDecimal(propertyType : Class[_]) = classOf[JBigDecimal].isAssignableFrom(propertyType)

  def isBigInteger(propertyType : Class[_]) = classOf[JBigInteger].isAssignableFrom(propertyType)
}
