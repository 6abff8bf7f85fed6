/*
 * Coerces a function-typed value into a FunctionValue by wrapping its evaluated Scala function in
 * a DelegateFunctionValue, which carries the requested schema and location. Parameters are carried
 * over only when the source is itself a FunctionValue. Any other value type raises
 * UnsupportedTypeCoercionException. Calls on the wrapper pass their arguments straight to the
 * wrapped function.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.{DelegateLocationCapable, LocationCapable}
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.types.FunctionType
import com.garletia.weave.model.values.coercion.exception.UnsupportedTypeCoercionException
import com.garletia.weave.model.values._

//TODO: check about this coercion
object FunctionValueCoercer extends ValueCoercer[FunctionValue]{

  override def coerce(c: Value[_], schema: Option[Value[Schema]], locationCapable: LocationCapable)
                     (implicit ctx: EvaluationContext): FunctionValue = {
    c.valueType() match {
      case FunctionType =>
        val function: Seq[Value[_]] => Value[_] = c.evaluate().asInstanceOf[Seq[Value[_]] => Value[_]]
        val parameters: Seq[FunctionParameter] = c match {
          case functionValue: FunctionValue => functionValue.parameters
          // A value that reports FunctionType without being a FunctionValue has no parameter list,
          // so the wrapper gets an empty one.
          case _ => Seq()
        }
        new DelegateFunctionValue(function, parameters, schema, locationCapable)
      case _ => throw UnsupportedTypeCoercionException(c.location(), c.valueType(), FunctionType)
    }
  }

}

class DelegateFunctionValue(function: Seq[Value[_]] => Value[_], override val parameters: Seq[FunctionParameter], theSchema : Option[Value[Schema]], override val delegate: LocationCapable) extends FunctionValue with DelegateLocationCapable {
    override def call(args: Value[_]*)(implicit ctx: EvaluationContext): Value[_] = {
      function(args)
    }

    /**
     * Returns the schema given at construction, so the wrapper reports the coercion's schema, not
     * the source function's.
     */
    override def schema(implicit ctx:EvaluationContext): Option[Value[Schema]] = theSchema
}
