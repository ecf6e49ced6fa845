/*
 * Stand-in for the guideview library (com.binioter.guideview), which the app calls partly under
 * obfuscated member names that no published jar offers. A component is the app's own view drawn on
 * the guide next to the highlighted target.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /**
     * Only getView here; the library's Component also gives an anchor, a fit position and x and y
     * offsets that place its view beside the target.
     */
    View getView(LayoutInflater inflater);
}
