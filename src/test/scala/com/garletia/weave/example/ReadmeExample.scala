/*
 * Reads an XML string through the module registry and selects fields with the dot operator. One
 * field is coerced to a local date with a day/month/year format schema, and another is capitalized
 * by a unary operator. A new two-key object is then written as JSON to standard output.
 */
package com.garletia.weave.example

import java.io.ByteArrayOutputStream

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.selectors.ObjectNameValueSelectorOperator
import com.garletia.weave.engine.ast.{BinaryOpNode, UnaryOpNode, ValueNode}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.structure.{KeyValuePair, QualifiedName}
import com.garletia.weave.model.types.LocalDateType
import com.garletia.weave.model.values._
import com.garletia.weave.module.ModuleManager
import com.garletia.weave.reader.SourceProvider

/**
 * The README's example: XML in, a selected field, a coerced date, a string operator, JSON out.
 */
object ReadmeExample {

  /**
   * A minimal node that returns a fixed value, so plain values can be fed into operator nodes.
   */
  case class Leaf(value: Value[_]) extends ValueNode[Any] { def doExecute(implicit ctx: EvaluationContext): Value[Any] = value }

  def main(args: Array[String]): Unit = {
    implicit val ctx: EvaluationContext = new EvaluationContext()
    val xml = "<order id='7'><customer>ada lovelace</customer><placed>14/12/2026</placed></order>"
    // The XML reader is looked up by module name, and its content is exposed under
    // root("payload").
    val payload = ModuleManager.byName("xml").reader(SourceProvider(xml)).root("payload")
    def select(from: Value[_], name: String) =
      BinaryOpNode(".", Leaf(from), Leaf(NameValue(QualifiedName(name, None))), ObjectNameValueSelectorOperator).execute
    val order = select(payload, "order")
    // The date text is parsed with the schema's pattern; order is passed as the location for any
    // coercion error.
    val placed = LocalDateType.coerce(select(order, "placed"), Some(SchemaValue(Schema(format = Some("dd/MM/yyyy")))), order)
    // The operator node is given no operator list; it runs capitalize on the selected customer
    // text.
    val customer = UnaryOpNode("capitalize", Leaf(select(order, "customer"))).execute
    val result = ObjectValue(Seq(
      KeyValuePairValue(KeyValuePair(KeyValue("customer"), customer)),
      KeyValuePairValue(KeyValuePair(KeyValue("placed"), placed))))
    val out = new ByteArrayOutputStream()
    val writer = ModuleManager.byName("json").writer(Some(out))
    writer.writeValue(result)
    writer.close()
    println(out.toString("UTF-8"))
  }
}
