package com.garletia.weave.engine

/**
 * The variable frame active while an expression is evaluated. Deferred evaluations keep the frame
 * they were created in.
 */
class Frame
