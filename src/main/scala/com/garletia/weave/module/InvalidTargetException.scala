package com.garletia.weave.module

/**
 * Exception thrown when a writer cannot be built for an invalid param
 * @param message An informative message
 */
class InvalidTargetException(message: String) extends Exception(message) {

}
