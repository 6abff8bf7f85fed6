/*
 * Renders a value as text that shows everything XML gives it, so that tests can compare values
 * from different reading paths and detect a lost namespace or attribute. `apply` walks objects and
 * arrays recursively. `key` and `name` render each key with its namespace prefix, URI and
 * attributes.
 */
package com.garletia.weave.reader.xml

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.structure._
import com.garletia.weave.model.types.{ArrayType, NullType, ObjectType}
import com.garletia.weave.model.values.Value
import com.garletia.weave.writer.xml.XmlCDataValue

/**
 * Renders a value with all that XML gives it, key namespaces and attributes included (value
 * equality compares key names only), for tests to compare.
 */
object XmlDump {

  /**
   * CDATA values are matched before the type switch so that they keep their markers. Objects
   * render as `{key: value, ...}` and arrays as `[...]`. Any other leaf is quoted around its
   * evaluated text, so the number 1 and the string "1" print alike.
   */
  def apply(v: Value[_])(implicit ctx: EvaluationContext): String = v match {
    case cdata: XmlCDataValue => s"<![CDATA[${cdata.evaluate}]]>"
    case _ => v.valueType match {
      case ObjectType => v.evaluate[ObjectSeq].map(_.evaluate).map(kvp => key(kvp.key) + ": " + apply(kvp.value)).mkString("{", ", ", "}")
      case ArrayType => v.evaluate[ArraySeq].map(apply(_)).mkString("[", ", ", "]")
      case NullType => "null"
      case _ => "\"" + v.evaluate + "\""
    }
  }

  /**
   * Attributes are appended as ` @(n="v" ...)` only when the key has attributes and they render to
   * non-empty text; otherwise the key name stands alone.
   */
  private def key(k: Value[QualifiedName])(implicit ctx: EvaluationContext): String = {
    val attributes = k.attributes.map(_.evaluate[NameSeq].map(_.evaluate).map(nvp => name(nvp.name.evaluate) + "=" + apply(nvp.value)).mkString(" "))
    name(k.evaluate) + attributes.filter(_.nonEmpty).map(a => s" @($a)").getOrElse("")
  }

  /**
   * The namespace renders as prefix, `{uri}` and a colon before the local name. A default
   * namespace has an empty prefix, so `root` in `urn:d` prints `{urn:d}:root`.
   */
  private def name(qn: QualifiedName): String = qn.namespace.map(ns => s"${ns.prefix}{${ns.uri}}:").getOrElse("") + qn.name
}
