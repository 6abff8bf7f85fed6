/*
 * Exposes a DynamicRule node as a key-value key. evaluate yields a qualified name built from the
 * rule object's runtime class name with every "$" removed, and attributes supplies a single "node"
 * attribute holding the simple name of the rule's nodeClass.
 */
package com.garletia.weave.engine.ast.meta

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.dynamic.DynamicDispatchNode.Debug.Debug
import com.garletia.weave.engine.ast.dynamic.DynamicRule
import com.garletia.weave.engine.location.{EmptyLocationCapable, UnknownLocationCapable}
import com.garletia.weave.model.structure.{NameValuePair, QualifiedName}
import com.garletia.weave.model.values._

import scala.collection.mutable.ArrayBuffer

class AstDynamicRuleKeyWrapper(node: DynamicRule, dispatch: Option[Debug]) extends KeyValue with EmptyLocationCapable {

  override def attributes(implicit ctx: EvaluationContext): Option[AttributesValue] = {
    val builder = new ArrayBuffer[NameValuePairValue]()
    val nv = NameValuePairValue(new NameValuePair(NameValue("node"), StringValue(node.nodeClass.getSimpleName)))(UnknownLocationCapable)
    builder += nv
    Some(AttributesValue(builder.result().toSeq)(UnknownLocationCapable))
  }

  override def evaluate(implicit ctx: EvaluationContext): T = {
    // Scala object classes carry a trailing "$", so a rule object whose simple class name is
    // "Foo$" produces the name "Foo".
    new QualifiedName(node.getClass.getSimpleName.replace("$", ""), None)
  }
}
