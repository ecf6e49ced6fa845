/*
 * Shows the quiz settings popup with a rules link and a music switch whose state is stored under
 * KEY_OPEN_ANSWER_MUSIC and defaults to on. onCreate draws the switch from that stored value; each
 * toggle flips it, saves it and tells the MusicToggleCallback which way it went.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil

import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogSetupBinding
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.webview.WebViewActivity

import unnamed.SpUtils

/**
 * 设置弹窗
 */
@SuppressLint("ViewConstructor")
class SetupDialog protected constructor() : BaseCenterPopup(null) {

    private var binding: DialogSetupBinding? = null

    interface MusicToggleCallback {
        fun onMusicEnabled()
        fun onMusicDisabled()
    }

    override fun getImplLayoutId() = R.layout.dialog_setup

    /**
     * Both are lateinit and set only by the secondary constructor; reading either before that
     * throws.
     */
    private lateinit var listener: MusicToggleCallback
    private lateinit var viewModel: AnswerHomeViewModel

    /** The quiz home's settings: the rules link of viewModel, the music switch told to listener. */
    constructor(viewModel: AnswerHomeViewModel, listener: MusicToggleCallback) : this() {
        this.viewModel = viewModel
        this.listener = listener
    }

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.apply {
            // Inside binding.apply this assigns the layout's listener variable, not the
            // MusicToggleCallback field, which is why the toggle handler reaches that field
            // through this@SetupDialog.
            listener = ClickHandler()
            setVoiceEnabled(SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))
        }

    }

    inner class ClickHandler {
        fun onCloseClick() {
            dismiss()
        }

        fun onRulesClick() {
            // The popup closes first; with no rules link only a toast appears, otherwise the link
            // opens in WebViewActivity with web_titlebar_bg_is_alpha set.
            dismiss()
            val rulesLink = viewModel.apiAnswerHomeData.value?.result()?.ctivity_rules_link
            if (!TextUtils.isEmpty(rulesLink)) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "Url" to rulesLink,
                        "web_titlebar_bg_is_alpha" to true
                    )
                )
                context.startActivity(intent)
            } else {
                ToastHelper.showToast("暂无链接")
            }
        }

        fun onMusicToggleClick() {
            binding?.apply {
                // Example: a stored true, or nothing stored, reads true, so the switch shows off,
                // false is saved and onMusicDisabled runs.
                val isOpenMusic = SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)
                setVoiceEnabled(!isOpenMusic)
                SpUtils.putBoolean("KEY_OPEN_ANSWER_MUSIC", !isOpenMusic)

                if (!isOpenMusic) {
                    this@SetupDialog.listener.onMusicEnabled()
                } else {
                    this@SetupDialog.listener.onMusicDisabled()
                }
            }


        }
    }
}
