/*
 * Paints a colored background and a delete icon behind a row while it is swiped left, sized to how
 * far the row has moved. Drag directions are 0 and onMove refuses moves, so only left swipes act.
 * Subclasses must supply onSwiped, which SimpleCallback leaves abstract.
 */
package app.readinglist

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dk.jyllandsposten.finans.R
import kotlin.math.roundToInt

/**
 * Callback for swiping reading list items.
 * Shows a drawable (Delete) in the background when swiping.
 */
abstract class SwipeDeleteCallback : ItemTouchHelper.SimpleCallback(0,
        ItemTouchHelper.LEFT) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int,
            isCurrentlyActive: Boolean) {

        val background = ColorDrawable()
        val itemView = viewHolder.itemView
        val height = itemView.bottom - itemView.top
        background.color = Color.parseColor(recyclerView.context.getString(R.string.reading_list_swipe_background))
        // dX is negative for a left swipe, so the background runs from the row's right edge
        // leftward by the swipe distance; right 1080 with dX -300.4 gives left 780.
        background.setBounds(itemView.right + dX.roundToInt(), itemView.top,
                itemView.right, itemView.bottom)
        background.draw(canvas)

        val deleteIcon = ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_delete_white_24dp)
        // A missing drawable yields sizes of 0, and the nullable calls below then skip drawing it.
        val intrinsicHeight = deleteIcon?.intrinsicHeight ?: 0
        val intrinsicWidth = deleteIcon?.intrinsicWidth ?: 0
        // The same gap centres the icon vertically and spaces it from the right edge; a row 120
        // high with a 24 high icon gets 48 on both.
        val verticalMargin = (height - intrinsicHeight) / 2
        val left = itemView.right - verticalMargin - intrinsicWidth
        val top = itemView.top + verticalMargin
        val right = itemView.right - verticalMargin
        val bottom = top + intrinsicHeight
        val drawable = ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_delete_white_24dp)
        drawable?.setBounds(left, top, right, bottom)
        drawable?.draw(canvas)

        // The base implementation applies the dX and dY translation to the row view.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
