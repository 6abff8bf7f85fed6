/*
 * Declares the URI type: URI content, UriValue coercion, weight 50.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.UriValue
import java.net.URI

object UriType extends ValueType[URI, UriValue](":uri", 50)
