package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogWithdrawSelectPayTypeBinding
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup

@SuppressLint("ViewConstructor")
open class WithdrawSelectPayTypeDialog(
    activity: Activity,
    d: Double,
    private val callback: (Int) -> Unit
) : BaseCenterPopup(activity) {
    
    /**
     * 1 means WeChat and 2 means Alipay, as the callers read it. The value is the default and is
     * reported through callback on confirm.
     */
    var payType = 1
    
    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_select_pay_type

    override fun onCreate() {
        super.onCreate()
        
        // bind returns null if the content view is not a data-binding layout, and then no
        // listeners are attached.
        val binding = DataBindingUtil.bind<DialogWithdrawSelectPayTypeBinding>(contentView)
        binding?.apply {
            closeButton.setOnClickListener {
                dismiss()
                // Code 0 tells the caller the dialog closed without a choice.
                callback.invoke(0)
            }
            
            // 默认选中微信
            alipayOption.isSelected = true
            // Only the last assignment to each option counts, so WeChat ends up selected, matching
            // payType 1.
            wechatOption.isSelected = true
            alipayOption.isSelected = false
            wechatCheck.setVisibility(View.VISIBLE)

            alipayOption.setOnClickListener {
                payType = 2
                alipayOption.isSelected = true
                wechatOption.isSelected = false
                alipayCheck.setVisibility(View.VISIBLE)
                wechatCheck.setVisibility(View.GONE)
            }
            
            wechatOption.setOnClickListener {
                payType = 1
                wechatOption.isSelected = true
                alipayOption.isSelected = false
                wechatCheck.setVisibility(View.VISIBLE)
                alipayCheck.setVisibility(View.GONE)
            }
            
            // Dismisses first, then reports 2 for Alipay and 1 for any other payType.
            confirmButton.setOnClickListener {
                if (payType == 2) {
                    dismiss()
                    callback.invoke(2)
                } else {
                    dismiss()
                    callback.invoke(1)
                }
            }
        }
    }

    fun setChecked(checked: Boolean) {
    }
}
