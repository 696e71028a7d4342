/*
 * Runs a transition on a ViewGroup by entering a Scene built on that root with no layout of its
 * own. TransitionManager therefore animates the changes that the next layout pass applies to the
 * root.
 */
package app.articleContent.holders

import android.transition.Scene
import android.transition.Transition
import android.transition.TransitionManager
import android.view.ViewGroup

fun ViewGroup.animate(transition: Transition) {
    performTransition(this, transition)
}

fun performTransition(sceneRoot: ViewGroup, transition: Transition) {
    TransitionManager.go(Scene(sceneRoot), transition)
}
