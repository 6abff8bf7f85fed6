/*
 * Declares an option-manager trait that has no members.
 */
package com.garletia.weave.module.option

trait ModuleOptionsManager {

}
