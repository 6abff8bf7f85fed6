/*
 * Holds a function parameter's name, as FunctionValue.parameters lists them.
 */
package com.garletia.weave.model.values

case class FunctionParameter(name: String)
