package com.garletia.weave.module

/**
 * Throws when a source is invalid
 * @param message An informative message indicating why the source is invalid
 */
class InvalidSourceException(message:String) extends Exception(message) {

}
