/*
 * Lets settings classes describe their options as ModuleOption entries and fills matching vars by
 * reflection. On construction, initSettings sends each option's converted default through set. set
 * finds a Scala var setter by name and value type, and ClassUtils boxes primitive parameter types
 * so they match boxed runtime values.
 */
package com.garletia.weave.module.option

import java.lang.reflect.Method

import scala.language.implicitConversions
trait Settings {

  initSettings()

  def initSettings() : Unit = {
    toModuleOptions.values.foreach(x => {
      set(x.name, x.toSettingValue(x.defaultValue))
    })
  }

  def toModuleOptions : Map[String, ModuleOption] = Map()

  // Setters are looked up by Scala's var naming (name_=), preferring one that takes the value itself
  // and falling back to one that takes an Option
  def set(settingName: String, value: Any) : Unit = {
    val setters = this.getClass.getMethods.filter(m => isSetter(m, settingName))
    // Boxing the parameter type lets an Int setter accept the java.lang.Integer that the value
    // arrives as.
    val setter = setters.find(acceptsValue(value))
    if(setter.isDefined) setter.get.invoke(this, value.asInstanceOf[Object])
    else {
      setters.find(acceptsOption) match {
        // Option(value) wraps the value, so a setter declared with an Option parameter receives it
        // as Some(value).
        case Some(optionalSetter) => optionalSetter.invoke(this, Option(value))
        case None => throw new RuntimeException(s"Couldn't find setter for property: '$settingName' with type: '${value.getClass.getSimpleName}' available options are: ${toModuleOptions.keySet.mkString(",")}")
      }
    }
  }

  private[this] def isSetter(method: Method, name: String) : Boolean = {
    // Scala compiles a var setter name_= to name_$eq, so "indent" matches indent_$eq; the $$
    // writes a literal dollar sign.
    method.getName == s"${name}_$$eq"
  }

  private[this] def acceptsValue(value: Any)(m: Method): Boolean = {
    val paramTypes = m.getParameterTypes
    paramTypes.size == 1 && ClassUtils.boxPrimitiveClass(paramTypes(0)).isAssignableFrom(value.getClass)
  }

  private[this] def acceptsOption(m: Method) = {
    val paramTypes: Array[Class[_]] = m.getParameterTypes
    // Matches when the parameter is declared as Option or as a supertype of it.
    paramTypes.size == 1 && paramTypes(0).isAssignableFrom(classOf[Option[_]])
  }

}

class EmptySettings() extends Settings {
  override def toModuleOptions(): Map[String, ModuleOption] = Map()
}

object Settings {
  implicit def toTuple(opt: ModuleOption) : (String, ModuleOption) = (opt.name, opt)
}

object ClassUtils {
  val primitivesMap = Map[Class[_], Class[_]](classOf[Boolean] -> classOf[java.lang.Boolean],
    classOf[Byte] -> classOf[java.lang.Byte],
    classOf[Short] -> classOf[java.lang.Short],
    classOf[Char] -> classOf[java.lang.Character],
    classOf[Int] -> classOf[java.lang.Integer],
    classOf[Long] -> classOf[java.lang.Long],
    classOf[Float] -> classOf[java.lang.Float],
    classOf[Double] -> classOf[java.lang.Double])

  def boxPrimitiveClass(cl: Class[_]): Class[_] = {
    primitivesMap.getOrElse(cl, cl)
  }
}
