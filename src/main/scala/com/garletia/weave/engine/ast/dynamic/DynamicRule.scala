package com.garletia.weave.engine.ast.dynamic

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.literals.TypeNode
import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.exception.{ExecutionException, InternalErrorException}
import com.garletia.weave.model.types.{AnyType, Type}
import com.garletia.weave.model.values.Value

import java.lang.reflect.Constructor

/**
  * Represents an operation whose AST node is chosen depending on the parameter types.
  *
  * @param expectedTypes The types of its parameters
  * @param parameters    The parameters as AST nodes
  * @param nodeClass     The AST node class to instantiate
  */
class DynamicRule(val expectedTypes: Seq[TypeNode],
                  val parameters: Seq[_ <: ValueNode],
                  val nodeClass: Class[_ <: ValueNode]) extends Product {

  /**
   * Resolved once, on first use: the first public constructor whose parameter i accepts the
   * runtime class of parameters(i).
   */
  lazy val constructor: Option[Constructor[_]] = nodeClass.getConstructors.find {
    constructor =>
      constructor.getParameterTypes.zipWithIndex.map {
        case (parameterClass, idx) => parameterClass.isAssignableFrom(parameters(idx).getClass)
      } reduce (_ && _)
  }

  /**
    * Checks the parameters and replaces those required by Coercer nodes
    *
    * @param actualTypes The actual values type
    * @param ctx         The execution context
    */
  private def coercedParameters(actualTypes: Seq[Type])(implicit ctx: EvaluationContext): Seq[ValueNode] = {
    parameters.zip(this.constructor.get.getParameterTypes.toSeq).zipWithIndex.map {
      case ((parameter, parameterType), index) =>
        val paramType = actualTypes(index)
        // If the node already fits the constructor slot and its actual type is the expected one,
        // it is only type-checked; otherwise a non-Any expected type wraps it through asNode.
        // Parameters past expectedTypes are passed unchanged.
        if (parameterType.isAssignableFrom(parameter.getClass) && index < expectedTypes.length && paramType.isInstanceOf(expectedTypes(index).typeValue)) {
          parameter.typeCheckNode(paramType).getOrElse(parameter)
        } else if (index < expectedTypes.length && expectedTypes(index).typeValue != AnyType) {
          parameter.typeCheckNode(paramType).getOrElse(parameter).asNode(expectedTypes(index).typeValue)
        } else {
          parameter
        }
    }
  }

  /**
    * Creates an instance of the matched class
    */
  def createValueNode(actualTypes: Seq[Type])(implicit ctx: EvaluationContext): ValueNode = {
    val c = this.constructor match {
      case Some(c) => c
      case _ => throw new InternalErrorException(parameters(0).location(), "Cannot find constructor")
    }
    val coercedParams = coercedParameters(actualTypes)
    try {
      c.newInstance(coercedParams.toArray[ValueNode]: _*).asInstanceOf[ValueNode]
    } catch {
      // newInstance rejects coerced nodes whose classes no longer fit the constructor; the message
      // lists both class lists.
      case _: IllegalArgumentException => throw new InternalErrorException(parameters(0).location(), coercedParams.map(_.getClass.getSimpleName).reduce(_ + "," + _) + " can not be used to create " + this.nodeClass + "(" + c.getParameterTypes.map(_.getSimpleName).reduce(_ + "," + _) + ")")
    }
  }

  /**
    * Sequence of Boolean values indicating whether the type matches exactly as expected or not
    */
  private def matches(actualTypes: Seq[Type])(implicit ctx: EvaluationContext) = actualTypes.zipWithIndex map {
    case (t, idx) => t.isInstanceOf(expectedTypes(idx).typeValue)
  }

  /**
    * Returns whether all of the parameters match the expected types
    */
  def perfectMatch(actualTypes: Seq[Type])(implicit ctx: EvaluationContext): Boolean = {
    // Actual types beyond expectedTypes are ignored, so surplus arguments still match, and an
    // empty list is a perfect match.
    val actualTypesSplit: Seq[Type] = actualTypes.take(expectedTypes.length)
    var result = true
    actualTypesSplit.indices foreach { idx => result = result && actualTypesSplit(idx).isInstanceOf(expectedTypes(idx).typeValue) }
    result
  }

  /**
    * Returns whether some of the parameters match the expected types
    */
  def partialMatch(actualTypes: Seq[Type])(implicit ctx: EvaluationContext): Boolean = {
    val at = actualTypes.take(expectedTypes.length)
    var result = false
    // Unlike perfectMatch, this tests the reverse direction: whether the expected type is an
    // instance of the actual one. With no types to compare it is false.
    at.indices foreach { idx => result = result || (expectedTypes(idx).typeValue isInstanceOf at(idx)) }
    result
  }

  /**
    * Returns the type that don't match the expected types
    */
  def mismatches(actualTypes: Seq[Type])(implicit ctx: EvaluationContext): Seq[Type] = {
    val at = actualTypes.take(expectedTypes.length)
    // Truncating first keeps matches from indexing past expectedTypes.
    at.zip(matches(at)).filter(!_._2).map (_._1)
  }

  /**
    * Returns the expected type nodes as product elements
    */
  override def productElement(n: Int): Any = expectedTypes(n)

  /**
    * Returns the number of expected types
    */
  override def productArity: Int = expectedTypes.length

  override def productPrefix: String = this.getClass.getSimpleName

  /**
    * If all types can be coerced to the expected types then there is a coercible match
    */
  def coercibleMatch(actualTypes: Seq[Type])(implicit ctx: EvaluationContext): Boolean = {
    val at = actualTypes.take(expectedTypes.length)
    (at.zipWithIndex map {
      case (t, idx) =>
        val expectedType: Type = expectedTypes(idx).typeValue
        if (t.isInstanceOf(expectedType)) {
          true
        } else {
          try {
            // Coercibility is tested by evaluating a real coercion of the parameter node;
            // exceptions other than those caught below propagate.
            expectedType.coerce(parameters(idx).asInstanceOf[Value]).evaluate(ctx)
            true
          } catch {
            // A failed coercion means the parameter is not coercible
            case _: ExecutionException => false
            case _: MatchError => false
          }
        }
    }) reduce (_ && _)
  }

  /**
   * Only the same instance can compare equal.
   */
  override def canEqual(that: Any): Boolean = that.asInstanceOf[AnyRef] eq this
}

object DynamicRule {

  /**
    * Alternative apply method to create a DynamicRule
    */
  def apply(nodes: Seq[_ <: ValueNode], types: Seq[Type], clazz: Class[_ <: ValueNode]): DynamicRule = new DynamicRule(types.map(t => new TypeNode(t, None)), nodes, clazz)
}
