package com.garletia.weave.engine

import com.garletia.weave.engine.listener.NotificationManager

/**
 * The context an evaluation runs in: the listeners to notify and the active variable frame.
 */
class EvaluationContext(val notificationManager: NotificationManager = NotificationManager()) {

  private val frame = new Frame()

  def activeFrame(): Frame = frame
}
