/*
 * Created once by TelneLixModel's companion when that companion first loads.
 */
package telnelix

import java.util.concurrent.atomic.AtomicReference

class ModelInitializer {
  init {
    mutableMapOf<String, AtomicReference<*>>()
  }
}
