/*
 * Runs one quiz screen. It loads the home data and a question from AnswerHomeViewModel, shows the
 * question, its four choices and the lives, and sends the chosen index with the question's id back
 * for judging. Results, opened red packets, added lives, back tips and cash-outs come back as
 * LiveData; the observers turn them into updates of the AnswerDoneView panel, the lives label and
 * popups. The panel calls back through AnswerDoneListener and AnswerActionListener, and a
 * right-answer ad event on EventBus moves the quiz on.
 */
package com.garrilix.answer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.answer.R
import com.garrilix.answer.dialog.PassTxTaskDialogFragment
import com.garrilix.answer.mvvm.ui.dialog.AnswerBackDialog
import com.garrilix.answer.mvvm.ui.dialog.AnswerCashPacketDialog
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.SelectWithdrawWayDialog
import com.garrilix.answer.mvvm.ui.dialog.SetupDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.answer.view.AnswerDoneView
import com.garrilix.common.bean.ccy.LiveBean
import com.garrilix.common.event.AdPosition
import com.garrilix.common.event.EventMessage
import com.garrilix.common.helper.ToastHelper
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdCallback
import unnamed.AdRequest
import unnamed.AnswerActionListener
import unnamed.AnswerDoneListener
import unnamed.AppNavigator
import unnamed.InterAdListener
import unnamed.click

/**
 * The quiz: a question (an idiom with a blank) and its four choices from the server; a choice is
 * judged there and the result panel (AnswerDoneView) shows the level, right or wrong, the lives,
 * the red packets and what comes next. The page also opens the settings, the wallet, the 闯关提现
 * dialog and cashing out; leaving asks the user to stay. In a challenge round (challenge) the
 * answers count toward the round.
 */
class AnswerIdiomNewFragment : Fragment(), AnswerDoneListener, AnswerActionListener {

    private lateinit var viewModel: AnswerHomeViewModel
    private lateinit var doneView: AnswerDoneView
    /**
     * Id of the question on screen, set by the questionData observer and sent with every answer;
     * it is 0 until the first question arrives.
     */
    private var questionId = 0
    /**
     * Kept so that a successful cash-out can close the withdraw-way popup that started it.
     */
    private var cashPopup: BasePopupView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_answer_idiom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[AnswerHomeViewModel::class.java]
        // Only a KEY_CHALLENGE argument of true turns the round on; missing arguments or a missing
        // key leave it false.
        viewModel.challenge = arguments?.getBoolean(KEY_CHALLENGE) == true
        // The result panel is built once, added to the root after the quiz layout so it draws on
        // top, and hidden until an answer result arrives.
        doneView = AnswerDoneView(requireActivity(), this, this)
        doneView.createView(savedInstanceState)
        (view as ViewGroup).addView(doneView.rootView)
        doneView.setRootVisible(false)
        // Each choice sends its position in OPTIONS as the answer index, so option_0 to option_3
        // send 0 to 3, together with whichever question id was last shown.
        OPTIONS.forEachIndexed { index, id -> view.findViewById<View>(id).click { viewModel.submitAnswer(questionId, index) } }
        view.findViewById<View>(R.id.quiz_setup).click { SetupDialog(viewModel, music).show() }
        view.findViewById<View>(R.id.quiz_wallet).click { BaseReplaceFragmentActivity.start(UserWalletViewFragment(), activity) }
        view.findViewById<View>(R.id.quiz_pass_tx).click {
            PassTxTaskDialogFragment.newInstance().apply { setCallback { viewModel.loadHomeData() } }.showDialog(childFragmentManager, PASS_TX, true)
        }
        view.findViewById<View>(R.id.quiz_cash).click { cashPopup = SelectWithdrawWayDialog(requireActivity(), viewModel).show() }
        observe(view)
        // Tied to the view's lifecycle, so back presses are taken only while this view exists. A
        // back press does not leave; it asks for the back tip, and that tip's dialog decides
        // whether to finish.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = viewModel.loadBackTip()
        })
        EventBus.getDefault().register(this)
        viewModel.loadHomeData()
        viewModel.loadQuestion()
    }

    private fun observe(view: View) {
        viewModel.apiAnswerHomeData.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.quiz_money).text = getString(R.string.answer_money_yuan, it?.result()?.money ?: "0.00")
        }
        viewModel.questionData.observe(viewLifecycleOwner) { bean ->
            val question = bean.questions ?: return@observe
            questionId = question.id
            view.findViewById<TextView>(R.id.quiz_level).text = getString(R.string.quiz_level, question.question_num)
            view.findViewById<TextView>(R.id.quiz_question).text = question.question
            OPTIONS.forEachIndexed { index, id ->
                view.findViewById<TextView>(id).apply {
                    // With fewer than four options the remaining choices are left empty instead of
                    // failing; isSelected is cleared so no choice stays highlighted from the last
                    // question.
                    text = question.options?.getOrNull(index)
                    isSelected = false
                }
            }
            showLives(bean.live)
            doneView.setQuestionData(bean)
        }
        viewModel.answerResult.observe(viewLifecycleOwner) { result ->
            doneView.rootView.findViewById<TextView>(R.id.questionAnalyzeLay).text = viewModel.questionData.value?.questions?.analysis
            doneView.showResult(result)
            doneView.setRootVisible(true)
            showLives(result.user_live)
            result.red_list?.let { doneView.showRedList(it) }
            viewModel.loadHomeData()
        }
        viewModel.pageData.observe(viewLifecycleOwner) {
            doneView.updatePage(it)
            showLives(it.live)
        }
        viewModel.redOpened.observe(viewLifecycleOwner) {
            doneView.onRedPackageOpened(it)
            viewModel.loadHomeData()
        }
        viewModel.topRedOpened.observe(viewLifecycleOwner) { red ->
            AnswerCashPacketDialog(requireActivity(), red) { getUserInfo() }.show()
            viewModel.loadHomeData()
        }
        viewModel.lifeAdded.observe(viewLifecycleOwner) {
            doneView.onLifeAdded(it)
            showLives(it)
        }
        viewModel.backTip.observe(viewLifecycleOwner) { tip ->
            AnswerBackDialog(requireActivity(), tip) { action ->
                when (action) {
                    "finish" -> requireActivity().finish()
                    "ksp" -> watchVideoForLife()
                }
            }.show()
        }
        viewModel.cashResult.observe(viewLifecycleOwner) {
            // Closes the withdraw-way popup if it was opened from this page, then shows the
            // success toast and reloads the money.
            cashPopup?.dismiss()
            ToastHelper.showToast(getString(R.string.apply_withdraw_success))
            viewModel.loadHomeData()
        }
    }

    private fun showLives(live: LiveBean?) {
        // A null LiveBean leaves the label as it was, and if the view is already gone nothing is
        // set.
        live ?: return
        view?.findViewById<TextView>(R.id.quiz_lives)?.text = getString(R.string.quiz_lives, live.lives)
    }

    /** A reward video, then a life. */
    private fun watchVideoForLife() {
        val request = AdRequest(requireActivity(), 5000)
        request.setCallback { viewModel.addLife() }
        BestInterFullRewardAdPresenter.getInstance(requireActivity()).showAd(requireActivity(), request.build(), AdCallback(request))
    }

    private val music = object : SetupDialog.MusicToggleCallback {
        override fun onMusicEnabled() = AppNavigator.playBgm()
        override fun onMusicDisabled() = AppNavigator.stopBgm()
    }

    /** The reward video after a right answer has been watched: the next question. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: EventMessage) {
        if (event.position != AdPosition.ANSWER_RIGHT) return
        // Hides the panel before the next question is requested, the same as closing it by hand.
        onAnswerDoneClose()
        nextQuestion(false)
    }

    override fun onResume() {
        super.onResume()
        AppNavigator.playBgm()
    }

    override fun onPause() {
        super.onPause()
        AppNavigator.stopBgm()
    }

    override fun onDestroyView() {
        // Unregistered before the panel is destroyed, so no ad event can reach a destroyed panel.
        EventBus.getDefault().unregister(this)
        doneView.onDestroy()
        super.onDestroyView()
    }

    override fun getUserInfo() {
        viewModel.loadPage()
    }

    override fun onTopRedPackageClick() {
        viewModel.openTopRed()
    }

    override fun onAnswerDoneClose() = doneView.setRootVisible(false)

    override fun nextQuestion(revive: Boolean) {
        viewModel.loadQuestion()
    }

    override fun openRedPackage(index: String) {
        viewModel.openRed(index)
    }

    override fun showLifeCpAd() = InterFullSinglePresenter.get(requireActivity()).show(AdPosition.ANSWER_LIFE, object : InterAdListener {
        override fun onAdShow() {}
        override fun onAdFinish() {}
        override fun onAdClose() {}
    }, requireActivity())

    override fun openLifeUrl(url: String?) = watchVideoForLife()

    override fun onNoLife(live: LiveBean?) {
        // EnergyOverDialog hands this callback to its ad request, so the life is asked for through
        // the video it plays rather than on the tap.
        EnergyOverDialog(requireActivity()) { viewModel.addLife() }.show()
    }

    companion object {
        /**
         * The order matters: an id's index here is both the answer index sent to submitAnswer and
         * the index into question.options.
         */
        private val OPTIONS = intArrayOf(R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3)
        private const val PASS_TX = "PassTxTaskDialogFragment"
        const val KEY_CHALLENGE = "challenge"
    }
}
