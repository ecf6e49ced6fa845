/*
 * Shows one-time onboarding overlays on the home screen, each built with GuideBuilder around a
 * single target view and shown over a FragmentActivity. The guideShowing flag, shared by every
 * show function and cleared in the listener callbacks, keeps a second overlay from opening while
 * one is up. Each guide writes a boolean SpUtils key when it is dismissed or completed, so it is
 * not offered again. Progress goes out on EventBus as HomeGuideEvent START and END, tagged with
 * the guide's position in guideTypes.
 */
package com.garrilix.walk.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.garrilix.common.bean.walk.GuideTouchEvent
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.MoneyWithDrawEvent
import com.garrilix.common.event.GuideClickEvent
import com.garrilix.common.event.GuideEnableEvent
import com.garrilix.walk.R
import com.garrilix.walk.home.view.binder.NewMainStepItemViewBinder
import kotlin.reflect.KFunction
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityUtils
import unnamed.DensityUtils
import unnamed.SpUtils

object GuideMainUtils {

    /**
     * Guide identities; a type's position in guideTypes, not its ordinal, is what goes into each
     * HomeGuideEvent.
     */
    enum class GuideType {
        LMK_RED_PACKET_GUIDE,
        SINGLE_TASK_IDIOM_GUIDE,
        SINGLE_TASK_VIDEO_GUIDE,
        MONEY_WITHDRAW_GUIDE,
        MONEY_FORCE_WITHDRAW_GUIDE
    }

    /**
     * True from the moment a guide is shown until one of its dismiss or finish callbacks clears
     * it; setGuideBlocked can also set it directly.
     */
    private var guideShowing = false
    /**
     * Last guide created. No shown code resets it to null, so after a dismissal it still refers to
     * that finished guide.
     */
    private var currentGuide: Guide? = null

    /**
     * Slot 0 is null, so the listed types take indices 1 to 4, for example LMK_RED_PACKET_GUIDE is
     * 1 and MONEY_FORCE_WITHDRAW_GUIDE is 4. MONEY_WITHDRAW_GUIDE is not in the list, so
     * getGuideTypeIndex returns -1 for it.
     */
    private val guideTypes = arrayListOf<GuideType?>(
        null,
        GuideType.LMK_RED_PACKET_GUIDE,
        GuideType.SINGLE_TASK_IDIOM_GUIDE,
        GuideType.SINGLE_TASK_VIDEO_GUIDE,
        GuideType.MONEY_FORCE_WITHDRAW_GUIDE
    )

    /**
     * Maps each type to its show function by reference; both single-task types share showGuide7,
     * which takes two more Int arguments than the others.
     */
    private val guideShowActions: Map<GuideType, KFunction<Unit>> = mapOf(
        GuideType.LMK_RED_PACKET_GUIDE to ::showGuide3,
        GuideType.SINGLE_TASK_IDIOM_GUIDE to ::showGuide7,
        GuideType.SINGLE_TASK_VIDEO_GUIDE to ::showGuide7,
        GuideType.MONEY_WITHDRAW_GUIDE to ::showGuide4,
        GuideType.MONEY_FORCE_WITHDRAW_GUIDE to ::showGuide6
    )

    /**
     * No shown code sets this to false; only showGuide3 and showGuide4 check it.
     */
    private var guideEnabled = true

    @JvmStatic
    fun setGuideBlocked(blocked: Boolean) {
        guideShowing = blocked
    }

    @JvmStatic
    fun getGuideShowing() = guideShowing

    fun setGuideEnabled(enabled: Boolean) {
        // No-op.
    }

    fun updateGuideState(enabled: Boolean) {
        // No-op.
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEnableEvent(event: GuideEnableEvent?) {
        // Any delivery, including a null event, sets guideEnabled to true before startTime is
        // looked at.
        guideEnabled = true
        if (event?.startTime==null) {
            return
        }
    }

    /**
     * Red-packet step guide. It runs only for a valid activity, with no guide showing, guides
     * enabled and its key unset. Otherwise, when the key is already stored, it posts END at once
     * so listeners waiting on this step can move on.
     */
    fun showGuide3(root: ViewGroup, fragmentActivity: FragmentActivity?) {
        if (fragmentActivity == null) {
            return
        }
        if (!ActivityUtils.isActivityValid(fragmentActivity)) {
            return
        }
        if (guideShowing || !guideEnabled) {
            return
        }
        if (SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_3", false)) {
            EventBus.getDefault()
                .post(
                    HomeGuideEvent(
                        getGuideTypeIndex(GuideType.LMK_RED_PACKET_GUIDE),
                        HomeGuideEvent.Status.END
                    )
                )
            return
        }
        // The step index picks which task tile to highlight, for example index 2 selects
        // task_lay_left_bottom. Any other index, or a view that is not found, ends the call with
        // nothing shown and no event posted.
        val target = when (NewMainStepItemViewBinder.getStepIndex()) {
            0 -> {
                root.findViewById<View>(R.id.task_lay_left_top)
            }
            1 -> {
                root.findViewById<View>(R.id.task_lay_right_top)
            }
            2 -> {
                root.findViewById<View>(R.id.task_lay_left_bottom)
            }
            else -> {
                null
            }
        } ?: return
        val walk = GuideMainWalk3(target)
        val builder = GuideBuilder()
        builder.setTargetView(target)
        builder.ၓ(180)
        builder.ౠ(true)
        builder.ᖐ(0)
        builder.ᛜ(true)
        // GuideListener is subclassed here so that a dismissal, the ඎ callback, or the walk's
        // finish callback all store KEY_WALK_MAIN_GUIDE_3.
        builder.setOnVisibilityChangedListener(object : GuideListener() {
            override fun onDismiss() {
                GuideMainUtils.guideShowing = false
                EventBus.getDefault()
                    .post(
                        HomeGuideEvent(
                            getGuideTypeIndex(GuideType.LMK_RED_PACKET_GUIDE),
                            HomeGuideEvent.Status.END
                        )
                    )
                SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_3", true)
            }

            override fun onShown() {
                EventBus.getDefault()
                    .post(
                        HomeGuideEvent(
                            getGuideTypeIndex(GuideType.LMK_RED_PACKET_GUIDE),
                            HomeGuideEvent.Status.START
                        )
                    )
            }

            override fun ඎ() {
                SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_3", true)
            }
        })
        builder.addComponent(walk)
        val guide = builder.createGuide()
        // Finish path from the walk component: it posts END with false as the third argument,
        // posts GuideTouchEvent(3), and dismisses the local guide. The local is used because this
        // closure refers to this guide, while currentGuide may later point to another one.
        walk.setOnFinish {
            guideShowing = false
            EventBus.getDefault().post(
                HomeGuideEvent(
                    getGuideTypeIndex(GuideType.LMK_RED_PACKET_GUIDE),
                    HomeGuideEvent.Status.END,
                    false
                )
            )
            SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_3", true)
            EventBus.getDefault().post(GuideTouchEvent(3))
            guide.dismiss(false)
        }
        // guideShowing is set only after show() is called, so a show attempt made inside that call
        // would still find the flag false.
        currentGuide = guide
        currentGuide?.show(fragmentActivity)
        guideShowing = true
    }

    fun getCurrentGuide() = currentGuide

    /**
     * Withdraw-area guide around money_withdraw_lay, gated the same way as showGuide3.
     * GuideBuilder gets values of 8 dp and 35 dp from DensityUtils.
     */
    fun showGuide4(root: ViewGroup, fragmentActivity: FragmentActivity?) {
        if (fragmentActivity == null) {
            return
        }
        if (!ActivityUtils.isActivityValid(fragmentActivity)) {
            return
        }
        if (guideShowing || !guideEnabled) {
            return
        }
        if (SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_4", false)) {
            EventBus.getDefault().post(
                HomeGuideEvent(
                    getGuideTypeIndex(GuideType.MONEY_WITHDRAW_GUIDE),
                    HomeGuideEvent.Status.END
                )
            )
            return
        }
        val target = root.findViewById<View>(R.id.money_withdraw_lay) ?: return
        val builder = GuideBuilder()
        builder.setTargetView(target)
        builder.ၓ(180)
        builder.ᛜ(true)
        builder.ᖐ(DensityUtils.dp(8.0f))
        builder.ᗲ(DensityUtils.dp(35.0f))

        builder.setOnVisibilityChangedListener(object : GuideListener() {
            override fun onDismiss() {
                guideShowing = false
                EventBus.getDefault().post(
                    HomeGuideEvent(
                        getGuideTypeIndex(GuideType.MONEY_WITHDRAW_GUIDE),
                        HomeGuideEvent.Status.END
                    )
                )
                SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_4", true)
            }

            override fun onShown() {
                EventBus.getDefault()
                    .post(
                        HomeGuideEvent(
                            getGuideTypeIndex(GuideType.MONEY_WITHDRAW_GUIDE),
                            HomeGuideEvent.Status.START
                        )
                    )
            }

            // The ඎ callback ends this guide as a tap: it posts END with false, posts
            // GuideTouchEvent(4), stores the key and dismisses currentGuide. Because
            // MONEY_WITHDRAW_GUIDE is missing from guideTypes, every event here carries index -1.
            override fun ඎ() {
                super.ඎ()
                guideShowing = false
                EventBus.getDefault().post(
                    HomeGuideEvent(
                        getGuideTypeIndex(GuideType.MONEY_WITHDRAW_GUIDE),
                        HomeGuideEvent.Status.END,
                        false
                    )
                )
                SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_4", true)
                EventBus.getDefault().post(GuideTouchEvent(4))
                currentGuide?.dismiss(false)
            }
        })
        builder.addComponent(DefaultComponent())
        val guide = builder.createGuide()
        currentGuide = guide
        currentGuide?.show(fragmentActivity)
        guideShowing = true
    }

    /**
     * Single-task guide around shape_rl. Unlike showGuide3 and showGuide4, it ignores
     * guideEnabled. The index argument picks both the guide type and its stored key; the extra
     * argument is only passed on to ShapeComponent.
     */
    fun showGuide7(root: ViewGroup, fragmentActivity: FragmentActivity?, index: Int, extra: Int) {
        Log.d(
            "Guide 1010",
            "${guideShowing}   ${guideEnabled}  ${if (fragmentActivity != null) {
                ActivityUtils.isActivityValid(
                    fragmentActivity
                )
            } else {
                null
            }}"
        )
        if (fragmentActivity == null) {
            return
        }
        if (!ActivityUtils.isActivityValid(fragmentActivity)) {
            return
        }
        if (guideShowing) {
            return
        }
        // Index 1 means the video guide; 0 and every other value fall back to the idiom guide. For
        // example, index 5 gives SINGLE_TASK_IDIOM_GUIDE together with the idiom key.
        val guideType = when (index) {
            0 -> GuideType.SINGLE_TASK_IDIOM_GUIDE
            1 -> GuideType.SINGLE_TASK_VIDEO_GUIDE
            else -> GuideType.SINGLE_TASK_IDIOM_GUIDE
        }
        var key = "KEY_WALK_MAIN_GUIDE_IDIOM_7"
        if (index != 0) {
            if (index == 1) {
                key = "KEY_WALK_MAIN_GUIDE_VIDEO_7"
            }
        }
        if (SpUtils.getBoolean(key, false)) {
            EventBus.getDefault().post(
                HomeGuideEvent(
                    getGuideTypeIndex(guideType),
                    HomeGuideEvent.Status.END
                )
            )
            return
        }
        // findViewById may return null here. The result goes straight to setTargetView and
        // ShapeComponent without a null check.
        val target = root.findViewById<View>(R.id.shape_rl)
        Log.d("Guide 11111111", "${target == null}")
        val builder = GuideBuilder()
        builder.setTargetView(target)
        builder.ၓ(180)
        builder.ᗲ(20)
        builder.ᛜ(true)
        builder.setOnVisibilityChangedListener(object : GuideListener() {
            override fun onDismiss() {
                guideShowing = false
                // Finishing the video guide (index 1) also stores KEY_WALK_MAIN_SHOW_GUIDE, in
                // both this dismiss path and the click path below.
                SpUtils.putBoolean(key, true)
                if (index == 1) {
                    SpUtils.putBoolean("KEY_WALK_MAIN_SHOW_GUIDE", true)
                }
                // Only the idiom guide (index 0) sends true as the third argument together with a
                // non-empty label. Every other index sends false and an empty string.
                EventBus.getDefault().post(
                    HomeGuideEvent(
                        getGuideTypeIndex(guideType),
                        HomeGuideEvent.Status.END,
                        index == 0,
                        if (index == 0) "每日任务视频引导" else ""
                    )
                )
            }

            override fun onShown() {
                EventBus.getDefault()
                    .post(
                        HomeGuideEvent(
                            getGuideTypeIndex(guideType),
                            HomeGuideEvent.Status.START
                        )
                    )
            }

            // Acts only when both the motion event and clickRect are non-null. It then stores the
            // keys, posts END with false, and sends GuideClickEvent with the caller's index so the
            // tapped task can react.
            override fun ໞ(clickRect: RectF?, event: MotionEvent?) {
                super.ໞ(clickRect, event)
                event?.run {
                    if (clickRect != null) {
                        guideShowing = false
                        SpUtils.putBoolean(key, true)
                        if (index == 1) {
                            SpUtils.putBoolean("KEY_WALK_MAIN_SHOW_GUIDE", true)
                        }
                        EventBus.getDefault().post(
                            HomeGuideEvent(
                                getGuideTypeIndex(guideType),
                                HomeGuideEvent.Status.END,
                                false
                            )
                        )

                        EventBus.getDefault().post(GuideClickEvent(index))
                        currentGuide?.dismiss(false)
                    }
                }
            }
        })
        val shapeComponent = ShapeComponent(target, index, extra)
        builder.addComponent(shapeComponent)
        val guide = builder.createGuide()
        currentGuide = guide
        currentGuide?.show(fragmentActivity)
        guideShowing = true
    }

    fun getGuideTypes() = guideTypes

    /**
     * True until showGuide6 has stored its key, whether by dismissal or the ඎ callback.
     */
    fun isGuide6Needed(): Boolean {
        return !SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_6", false)
    }

    /**
     * Returns the position in guideTypes, or -1 for a type that is not listed.
     */
    fun getGuideTypeIndex(type: GuideMainUtils.GuideType): Int {
        return guideTypes.indexOf(type)
    }

    /**
     * Forced withdraw guide on money_withdraw_lay. It ignores guideEnabled and, unlike the other
     * guides, returns silently without posting END when its key is already stored.
     */
    fun showGuide6(root: ViewGroup, fragmentActivity: FragmentActivity?) {
        Log.d("Guide GoldCloseEvent333", "${
            if (fragmentActivity != null) {
                ActivityUtils.isActivityValid(fragmentActivity)
            } else {
                null
            }
        }   $guideShowing  $guideEnabled")
        if (fragmentActivity == null) {
            return
        }
        if (!ActivityUtils.isActivityValid(fragmentActivity)) {
            return
        }
        if (guideShowing) {
            return
        }
        val hasShown = SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_6", false)
        if (hasShown) {
            return
        }
        val target = root.findViewById<View>(R.id.money_withdraw_lay) ?: return
        Log.d("Guide GoldCloseEvent333", "${false}")
        val forceComponent = MoneyForceComponent()
        val builder = GuideBuilder()
        builder.setTargetView(target)
        builder.ၓ(180)
        // ᠫ receives false only in this guide; the other guides never call it.
        builder.ᠫ(false)
        builder.ᛜ(true)
        builder.ᗲ(DensityUtils.dp(16.0f))

        builder.setOnVisibilityChangedListener(object : GuideListener() {
            override fun onDismiss() {
                GuideMainUtils.guideShowing = false
                SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_6", true)
                EventBus.getDefault().post(
                    HomeGuideEvent(
                        getGuideTypeIndex(GuideType.MONEY_FORCE_WITHDRAW_GUIDE),
                        HomeGuideEvent.Status.END
                    )
                )
            }

            override fun onShown() {
                super.onShown()
                // If the component has no view yet, the finger animation is skipped. findViewById
                // on guide_shouzhi is not null-checked.
                forceComponent.getView()?.let { view ->
                    view.findViewById<LottieAnimationView>(R.id.guide_shouzhi)
                        .apply {
                            // The finger animation fades to full opacity over 1000 ms. playAnimation() runs
                            // whether the fade ends or is cancelled.
                            animate()
                                .alpha(1.0f).setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        playAnimation()
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                        playAnimation()
                                    }
                                })
                                .setDuration(1000)
                            // animate() returns the view's same ViewPropertyAnimator each time, so
                            // this starts the fade configured just above.
                            animate().start()
                        }
                }
            }

            override fun ඎ() {
                super.ඎ()
                guideShowing = false
                SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_6", true)
                EventBus.getDefault().post(
                    HomeGuideEvent(
                        getGuideTypeIndex(GuideType.MONEY_FORCE_WITHDRAW_GUIDE),
                        HomeGuideEvent.Status.END,
                        false
                    )
                )
                // The ඎ path also posts MoneyWithDrawEvent, so a tap on this guide continues into
                // the withdraw flow as well as closing the guide.
                EventBus.getDefault().post(MoneyWithDrawEvent())
                currentGuide?.dismiss(false)
            }
        })
        builder.addComponent(forceComponent)
        val guide = builder.createGuide()
        currentGuide = guide
        currentGuide?.show(fragmentActivity)
        guideShowing = true
        // START is posted here, right after show(), because this guide's onShown only runs the
        // finger animation and posts nothing.
        EventBus.getDefault().post(
            HomeGuideEvent(
                getGuideTypeIndex(GuideType.MONEY_FORCE_WITHDRAW_GUIDE),
                HomeGuideEvent.Status.START
            )
        )
    }
}
