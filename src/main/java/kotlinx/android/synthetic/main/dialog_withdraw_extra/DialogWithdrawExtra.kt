/*
 * The views of layout dialog_withdraw_extra by id, as Kotlin's synthetic view accessors gave them
 * (no such plugin runs here).
 */
package kotlinx.android.synthetic.main.dialog_withdraw_extra

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.R

/**
 * Looks the view up on every read, so it only works while the fragment has a view; outside that
 * window, requireView throws.
 */
val Fragment.recycler: RecyclerView
    get() = requireView().findViewById(R.id.recycler)
