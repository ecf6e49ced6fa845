/*
 * The views of layout dialog_withdraw_extra by id under a view, as Kotlin's synthetic view
 * accessors gave them (no such plugin runs here).
 */
package kotlinx.android.synthetic.main.dialog_withdraw_extra.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.R

/**
 * Searches this view and its descendants on every read, with no caching, so it finds any child
 * carrying that id in whatever layout it was inflated from.
 */
val View.recycler: RecyclerView
    get() = findViewById(R.id.recycler)
