package com.garletia.weave.reader.pojo

import java.util.Date
import java.util.concurrent.TimeUnit

import scala.beans.BeanProperty

/**
 * A bean for the Java module's tests.
 */
class Person {
  @BeanProperty var name: String = _
  @BeanProperty var age: Int = 7
  @BeanProperty var born: Date = _
  @BeanProperty var unit: TimeUnit = _
  @BeanProperty var tags: Array[String] = _

  /**
   * Read-only: read, but not written back.
   */
  def getInitial: String = Option(name).map(_.take(1)).orNull
}
