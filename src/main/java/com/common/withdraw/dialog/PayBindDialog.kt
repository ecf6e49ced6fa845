package com.common.withdraw.dialog

import android.app.Activity

/**
 * The withdraw dialogs' bind prompt: the answer module's PayBindDialog, telling status 2 when the
 * user goes to bind and 0 when the prompt is closed.
 */
class PayBindDialog(activity: Activity, mode: Int, status: (Int) -> Unit) :
    com.garrilix.answer.mvvm.ui.dialog.PayBindDialog(activity, mode, { status(2) }, { status(0) })
