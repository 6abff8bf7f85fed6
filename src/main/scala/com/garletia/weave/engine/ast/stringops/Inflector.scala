package com.garletia.weave.engine.ast.stringops

/**
 * Word-case conversions. Words are split at underscores, dashes, spaces and lower-to-upper case
 * changes: "customerFirst_name" has the words customer, first and name.
 */
object Inflector {

  private def words(s: String): Seq[String] =
    s.replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2").replaceAll("([a-z\\d])([A-Z])", "$1 $2").split("[_\\-\\s]+").filter(_.nonEmpty)

  /**
   * "customer_first_name" gives "customerFirstName".
   */
  def camelize(s: String): String = {
    val parts = s.split("[_\\-\\s]+").filter(_.nonEmpty)
    if (parts.isEmpty) s else parts.head.updated(0, parts.head.head.toLower) + parts.tail.map(_.capitalize).mkString
  }

  /**
   * "customer_first name" gives "Customer First Name".
   */
  def titleize(s: String): String = words(s).map(_.toLowerCase.capitalize).mkString(" ")

  /**
   * "customerFirstName" gives "customer-first-name".
   */
  def dasherize(s: String): String = words(s).map(_.toLowerCase).mkString("-")

  /**
   * "customerFirstName" gives "customer_first_name".
   */
  def underscore(s: String): String = words(s).map(_.toLowerCase).mkString("_")

  /**
   * 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st; the sign is kept, -1 gives -1st.
   */
  def ordinalize(n: Int): String = {
    val abs = math.abs(n.toLong)
    val suffix = if (abs % 100 >= 11 && abs % 100 <= 13) "th" else abs % 10 match {
      case 1 => "st"
      case 2 => "nd"
      case 3 => "rd"
      case _ => "th"
    }
    s"$n$suffix"
  }
}
