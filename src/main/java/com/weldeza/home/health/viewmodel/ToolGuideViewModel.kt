/*
 * Holds one LiveData flag, scoped to the activity and shared by the guide and its screen; it is
 * null until first set.
 */
package com.weldeza.home.health.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The tool guide's state: loadingData turns true once the main screen behind it has loaded. */
class ToolGuideViewModel : ViewModel() {
    val loadingData = MutableLiveData<Boolean>()
}
