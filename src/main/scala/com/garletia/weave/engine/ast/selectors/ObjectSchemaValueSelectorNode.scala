/*
 * Key selection over an object node wrapped in SchemaTypeCoercionFromValueNode, so the inherited
 * KeyValueSelectorNode logic runs on that wrapper.
 */
package com.garletia.weave.engine.ast.selectors

import com.garletia.weave.engine.ast.ValueNode
import com.garletia.weave.engine.ast.coercion.SchemaTypeCoercionFromValueNode
import com.garletia.weave.model.values.{NameValue, ObjectValue}

class ObjectSchemaValueSelectorNode(override val keyNode: ValueNode with NameValue, selectable: ValueNode with ObjectValue)
  extends KeyValueSelectorNode(keyNode, new SchemaTypeCoercionFromValueNode(selectable))
