/*
 * Lets one callback serve many views: each listener is created with its view's id and forwards
 * every click as that id plus the view, so the receiver can switch on the id.
 */
package unnamed;

import android.view.View;

/** A data binding's click listener: it tells its binding which of its views (sourceId) was tapped. */
public final class GeneratedClickListener implements View.OnClickListener {

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }

    private final Listener listener;
    private final int sourceId;

    public GeneratedClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }
}
