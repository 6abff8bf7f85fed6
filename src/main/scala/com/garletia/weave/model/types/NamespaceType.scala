/*
 * Declares the namespace type: Namespace content, NamespaceValue coercion, weight 10.
 */
package com.garletia.weave.model.types

import com.garletia.weave.model.values.NamespaceValue
import com.garletia.weave.model.structure.Namespace

object NamespaceType extends ValueType[Namespace, NamespaceValue](":namespace", 10)
