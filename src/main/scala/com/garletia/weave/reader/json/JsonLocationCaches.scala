/*
 * Declares a class with a no-argument constructor and an empty body.
 */
package com.garletia.weave.reader.json

class JsonLocationCaches {

}
