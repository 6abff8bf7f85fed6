/*
 * Error listing every valid module name, backquoted and comma-separated.
 */
package com.garletia.weave.module

class InvalidModuleException(id: String, validModules: Seq[String]) extends Exception(s"Invalid module `$id`. Valid modules are: ${validModules.map(x => s"`$x`").mkString(", ")}" ) {

}
