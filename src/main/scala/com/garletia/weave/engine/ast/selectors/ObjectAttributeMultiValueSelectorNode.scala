/*
 * Multi-value key selection over an object's attributes: the object node is wrapped in
 * AttributesTypeCoercionFromAttributesCapableNode, and KeyValueMultiValueSelectorNode matches
 * keyNode against that wrapped result.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.coercion.AttributesTypeCoercionFromAttributesCapableNode
import com.garletia.weave.model.values.{NameValue, ObjectValue}

class ObjectAttributeMultiValueSelectorNode(override val keyNode: ValueNode with NameValue,
                                            selectable: ValueNode with ObjectValue)
  extends KeyValueMultiValueSelectorNode(keyNode, new AttributesTypeCoercionFromAttributesCapableNode(selectable))
