/*
 * Single-value key selection over the attributes of array elements: the array node is wrapped in
 * ArrayTypeCoercionFromAttributesNode, and ArrayValueSelectorNode matches keyNode against that
 * wrapped result.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.coercion.ArrayTypeCoercionFromAttributesNode
import com.garletia.weave.model.values.{ArrayValue, NameValue}

class ArrayAttributeValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                      selectable: ValueNode with ArrayValue)
  extends ArrayValueSelectorNode(keyNode, new ArrayTypeCoercionFromAttributesNode(selectable))
