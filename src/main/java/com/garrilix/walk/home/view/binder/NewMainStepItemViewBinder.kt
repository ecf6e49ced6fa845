package com.garrilix.walk.home.view.binder

/** The step card of the walk home list. */
class NewMainStepItemViewBinder {

    companion object {
        /** Which of the card's task cells (0 top left, 1 top right, 2 bottom left) the step guide points at. */
        private var stepIndex = 0

        @JvmStatic
        fun getStepIndex(): Int = stepIndex
    }
}
