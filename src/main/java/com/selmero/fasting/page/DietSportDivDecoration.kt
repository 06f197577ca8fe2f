/*
 * Draws a dashed divider only for certain rows. canDrawDiver looks up each child's view holder and
 * returns true only for DietHolder3, so other row types get no divider.
 */
package com.selmero.fasting.page

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.views.decoration.DashDivDecoration

class DietSportDivDecoration(size: Float, colorInt: Int, length: Float, gap: Float, lines: FloatArray) :
  DashDivDecoration(
    size, colorInt, length, gap, lines
  ) {

  override fun canDrawDiver(child: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
    val holder = parent.getChildViewHolder(child)
    return holder is DietSportActivity.DietHolder3
  }
}
