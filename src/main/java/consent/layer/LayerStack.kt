/*
 * Drives a stack of page views inside the consent view. Each layout the view model emits is either
 * rebound into the visible layer, shown in a new layer that slides in, or shown in the previous
 * layer brought back. The visible layer is held in currentLayer, and the layers beneath it wait in
 * layerStack. Leaving layers animate out and are removed only after their animation ends, and only
 * if they have not become current again.
 */
package consent.layer

import android.graphics.Color
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import consent.layer.NavigationDirection.BACK
import consent.layer.NavigationDirection.ENTER
import app.consent3.UsercentricsView
import util.popOrNull
import java.util.LinkedList

internal class LayerStack(private val view: UsercentricsView, private val viewModel: LayerViewModel) {

    /**
     * Layers hidden under the visible one; push adds each layer being left at the head.
     */
    private val layerStack: LinkedList<LayerView> = LinkedList()
    private var currentLayer: LayerView

    /**
     * currentLayer must be set before observing, because the view model's observeLayer calls back
     * at once with a null direction, which binds the first layout into this initial layer.
     */
    init {
        val initialLayer = LayerView(view.context)
        view.addView(initialLayer)
        currentLayer = initialLayer

        view.setBackgroundColor(Color.WHITE)

        viewModel.observeLayer { layer, direction ->
            when (direction) {
                null -> bindLayer(layer)
                ENTER -> pushNewLayer(layer)
                BACK -> popLayer(layer)
            }
        }
    }

    private fun bindLayer(layer: PageLayout) {
        currentLayer.bind(layer, viewModel)
    }

    private fun animateIn(layer: LayerView, direction: NavigationDirection) {
        // A layer whose exit animation has not ended yet is still attached and is only animated back in.
        if (layer.parent == null) view.addView(layer)

        when (direction) {
            ENTER -> layer.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_enter_in))
            BACK -> layer.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_exit_in))
        }
    }

    private fun animateOut(layer: LayerView, direction: NavigationDirection) {
        when (direction) {
            ENTER -> {
                val animation = AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_enter_out)
                animation.setAnimationListener(LayerAnimationListener(layer) { previousLayer -> view.removeView(previousLayer) })
                layer.startAnimation(animation)
            }
            BACK -> {
                val animation = AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_exit_out)
                animation.setAnimationListener(LayerAnimationListener(layer) { previousLayer -> view.removeView(previousLayer) })
                layer.startAnimation(animation)
            }
        }
    }

    /**
     * The old layer goes onto the stack still bound to its layout, so it can be shown again on
     * back. For example, with A visible and an empty stack, ENTER leaves the stack as [A] with B
     * visible, and A is detached once its exit animation ends.
     */
    private fun pushNewLayer(layer: PageLayout) {
        val newLayer = LayerView(view.context).also { it.bind(layer, viewModel) }

        layerStack.push(currentLayer)
        transitionLayers(fromLayer = currentLayer, toLayer = newLayer, direction = ENTER)
    }

    /**
     * Rebinds the popped layer with the incoming layout before it is shown; with nothing stacked
     * it returns false and leaves the screen unchanged. The layer being left is not stacked, so it
     * is dropped after its exit animation.
     */
    private fun popLayer(layer: PageLayout): Boolean {
        val previousLayer = layerStack.popOrNull() ?: return false
        previousLayer.bind(layer, viewModel)

        transitionLayers(fromLayer = currentLayer, toLayer = previousLayer, direction = BACK)

        return true
    }

    /**
     * currentLayer switches after both animations start; the exit listener checks against it when
     * the animation ends, so a layer shown again in the meantime stays attached.
     */
    private fun transitionLayers(fromLayer: LayerView?, toLayer: LayerView, direction: NavigationDirection) {
        fromLayer?.let { animateOut(it, direction) }
        animateIn(toLayer, direction)

        currentLayer = toLayer
    }

    inner class LayerAnimationListener(private val layer: LayerView, private val afterExitLayer: (LayerView) -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) { /* no-op */
        }

        override fun onAnimationRepeat(animation: Animation?) { /* no-op */
        }

        override fun onAnimationEnd(animation: Animation?) {
            // Removal is posted so the view tree is not changed while the animation end is still
            // being dispatched, and skipped if the layer has been brought back meanwhile.
            view.post {
                if (layer !== currentLayer) afterExitLayer(layer)
            }
        }
    }
}
