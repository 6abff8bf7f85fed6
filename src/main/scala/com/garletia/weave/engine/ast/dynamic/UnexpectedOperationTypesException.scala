package com.garletia.weave.engine.ast.dynamic

import com.garletia.weave.engine.exception.ExecutionException
import com.garletia.weave.model.types.Type
import com.garletia.weave.engine.location.Location

/**
  * This class represents an exception produced as a result of trying to perform an unsupported dynamic
  * operation
  *
  * @param location The location of the operation.
  * @param name     The name of the operator.
  * @param actual   The types on which the operation was called.
  * @param expected A list of the types expected to call the operation.
  */
class UnexpectedOperationTypesException(override val location: Location,
                                        name: String,
                                        val actual: Seq[Type],
                                        val expected: Seq[Array[Type]]) extends ExecutionException(location) {
  /**
   * The message is rebuilt on every call from name, actual and expected.
   */
  override def getMessage: String = {
    var msg = s"Type mismatch for '$name' operator"
    msg += s"\n     found ${actual.mkString(", ")}"
    // One "required" line per expected signature, joined by " or". For example, expected
    // Seq(Array(A, B), Array(C)) renders as "required A, B or" and then "required C".
    msg += (s"\n  " + expected.map { types => s"required ${types.mkString(", ")}" }.mkString(" or\n  "))
    msg
  }
}
