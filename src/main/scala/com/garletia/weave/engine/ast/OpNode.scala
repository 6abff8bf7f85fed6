package com.garletia.weave.engine.ast

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.engine.ast.dynamic.UnexpectedOperationTypesException
import com.garletia.weave.model.types.Type
import com.garletia.weave.model.values.Value

import scala.util.Try

/**
 * A node that runs an operator on the values of its operands. The first overload whose types
 * accept the operands runs; else the first one the operands coerce to, and the listeners are told
 * of the coercion; else it fails.
 */
trait OpNode extends ValueNode[Any] {

  def name: String

  protected def dispatch[O <: Operator](operators: Seq[O], values: Seq[Value[_]], types: O => Seq[Type])(run: (O, Seq[Value[_]]) => Value[_])(implicit ctx: EvaluationContext): Value[Any] = {
    val accepted = operators.find(op => types(op).zip(values).forall { case (t, v) => t.accepts(v) })
    val (operator, operands) = accepted.map((_, values)).getOrElse {
      val coerced = operators.view.flatMap(op => Try((op, types(op).zip(values).map { case (t, v) => t.coerce(v) })).toOption).headOption
      coerced match {
        case Some((op, coercedValues)) =>
          ctx.notificationManager.operationExecutionWithCoercion(this, op, values.toArray[Value[Any]], coercedValues.toArray[Value[Any]])
          (op, coercedValues)
        case None =>
          throw new UnexpectedOperationTypesException(location(), name, values.map(_.valueType), operators.map(types(_).toArray))
      }
    }
    ctx.notificationManager.preOperationExecution(this, operator, operands.toArray[Value[Any]])
    run(operator, operands)
  }
}
