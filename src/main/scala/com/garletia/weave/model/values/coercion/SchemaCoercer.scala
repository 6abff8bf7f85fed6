/*
 * Wraps a value's attached schema as a SchemaValue, whatever the value's own type.
 */
package com.garletia.weave.model.values.coercion

import com.garletia.weave.engine.EvaluationContext
import com.garletia.weave.model.capabilities.LocationCapable
import com.garletia.weave.model.structure.schema.Schema
import com.garletia.weave.model.values.{SchemaValue, Value}

object SchemaCoercer extends ValueCoercer[SchemaValue] {

  override def coerce(c: Value[_], theSchema: Option[Value[Schema]], locationCapable: LocationCapable)(implicit evaluationContext: EvaluationContext): SchemaValue = {
    // The schema comes from the input value itself, not from theSchema. A value with no attached
    // schema yields a SchemaValue holding null.
    val result: Schema = c.schema() match {
      case Some(v) => v.evaluate()
      case None => null
    }
    SchemaValue(result, locationCapable, theSchema)
  }

}
