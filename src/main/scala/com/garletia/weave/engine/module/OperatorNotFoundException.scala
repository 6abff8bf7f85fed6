package com.garletia.weave.engine.module

/**
  * Thrown when an operator is being resolved but the specified operator does not exists.
  */
class OperatorNotFoundException(opName: String) extends Exception(s"Operation $opName was not found.")
