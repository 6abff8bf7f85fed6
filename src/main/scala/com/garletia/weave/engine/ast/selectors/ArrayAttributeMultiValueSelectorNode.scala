/*
 * Multi-value key selection over the attributes of array elements: the array node is wrapped in
 * ArrayTypeCoercionFromAttributesNode, and ArrayMultiValueSelectorNode matches keyNode against
 * that wrapped result.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.coercion.ArrayTypeCoercionFromAttributesNode
import com.garletia.weave.model.values.{ArrayValue, NameValue}

class ArrayAttributeMultiValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                           selectable: ValueNode with ArrayValue)
  extends ArrayMultiValueSelectorNode(keyNode, new ArrayTypeCoercionFromAttributesNode(selectable))
