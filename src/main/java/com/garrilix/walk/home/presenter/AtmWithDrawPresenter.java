/*
 * Connects a withdrawal screen to the models and one-off requests behind it, and routes every
 * result back to whichever listener the presenter was built for: a withdrawal fragment or a
 * generic ResultCallback. Each constructor sets only one of the two targets, so every result path
 * checks both for null before forwarding. The task, upload, verify and account models receive this
 * presenter and report back through its onSuccess, onError and the other public result methods.
 * The bind, random and sign requests are created on first use and reused, while the signup and
 * unlock requests are built fresh on each call.
 */
package com.garrilix.walk.home.presenter;

import android.app.Activity;
import android.util.Log;

import com.garrilix.common.bean.BaseRequestModel;
import com.garrilix.common.bean.YiDunVerifyBean;
import com.garrilix.common.bean.YiDunVerifyErrorBean;
import com.garrilix.common.bean.qcjb.SignupActivityBean;
import com.garrilix.common.bean.walk.UserInfo;
import com.garrilix.common.bean.walk.WithdrawResult;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.walk.home.fragment.AtmWithDrawFragment;
import com.garrilix.walk.home.model.AccountModel;
import com.garrilix.walk.home.model.BindRequest;
import com.garrilix.walk.home.model.RandomRequest;
import com.garrilix.walk.home.model.SignRequest;
import com.garrilix.walk.home.model.SignupActivityRequest;
import com.garrilix.walk.home.model.TaskModel;
import com.garrilix.walk.home.model.UploadModel;

import unnamed.EventReporter;
import unnamed.ResultCallback;
import unnamed.UnlockRequest;
import unnamed.UserManager;
import unnamed.VerifyModel;

/**
 * <p>ATM提现页面的控制器</p>
 */
public class AtmWithDrawPresenter implements ResultCallback<WithdrawResult> {
    
    /**
     * Read once from UserManager during construction, so a user switch after that is not seen by
     * the calls that use this field.
     */
    private final String userId;
    
    private UploadModel uploadModel;

    private VerifyModel verifyModel;

    private AccountModel accountModel;

    private TaskModel taskModel;
    /**
     * Set only by the fragment constructor; it stays null when the callback constructor is used.
     */
    private AtmWithDrawFragment fragment;
    
    /**
     * Set only by the callback constructor; it stays null when the fragment constructor is used.
     */
    private ResultCallback callback;

    /**
     * Created lazily by requestRandomReward and then reused, so its listener is the one attached
     * on the first call.
     */
    private RandomRequest randomRequest;

    private SignRequest signRequest;
    private BindRequest bindRequest;

    /**
     * <p>实例化</p>
     * @param activity Activity
     * @param fragment Fragment
     */
    public AtmWithDrawPresenter(Activity activity, AtmWithDrawFragment fragment) {
        this.fragment = fragment;
        // Each model gets this presenter as its listener, so the models must be built after the
        // presenter's target is set.
        taskModel = new TaskModel(this);
        uploadModel = new UploadModel(this);
        verifyModel = new VerifyModel(this);
        accountModel = new AccountModel(this);
        userId = UserManager.getInstance().getUserId();
    }

    /**
     * Same wiring as the fragment constructor, but results go to the given callback; the activity
     * argument is unused in both constructors.
     */
    public AtmWithDrawPresenter(Activity activity, ResultCallback callback) {
        this.callback = callback;
        taskModel = new TaskModel(this);
        uploadModel = new UploadModel(this);
        verifyModel = new VerifyModel(this);
        accountModel = new AccountModel(this);
        userId = UserManager.getInstance().getUserId();
    }

    /**
     * <p>提交验证</p>
     * @param id id
     * @param mobile 手机号码
     */
    public void submitVerification(String id, String mobile) {
        if (verifyModel != null) {
            verifyModel.verify(userId, id, mobile);
        }
    }

    public void bindPhone(String id) {
        if (bindRequest == null) {
            bindRequest = new BindRequest(new ResultCallback<BaseRequestModel>() {
                @Override
                public void onSuccess(BaseRequestModel response, int requestId) {
                    // Status is reloaded on both success and failure, so the screen refreshes
                    // whatever the bind outcome.
                    reloadStatus();
                }

                @Override
                public void onError(String msg, int requestId) {
                    reloadStatus();
                }
            });
        }
        // The request is reused, so repeated bindPhone calls share one BindRequest instance.
        bindRequest.execute(id);
    }

    /**
     * <p>重新获取状态</p>
     */
    public void reloadStatus() {
        if (taskModel != null) {
            // The cached userId is used here, not the current one from UserManager.
            taskModel.loadStatus(userId, "1");
        }
    }

    /**
     * <p>拉取提现信息</p>
     */
    public void loadAccount() {
        if (accountModel != null) {
            accountModel.loadAccount();
        }
    }

    public void showMessage(String msg, int code) {
        if (fragment != null) {
            fragment.showMessage(msg, code);
        }
    }

    /**
     * <p>上传信息</p>
     * @param name 姓名
     * @param reward 红包口令
     * @param alipayId 支付宝ID
     * @param reqType 提现类型
     * @param appPrice 提现 APP价格
     */
    public void uploadInfo(String name, String reward, String alipayId, String reqType, String appPrice) {
        if (uploadModel != null) {
            uploadModel.upload(userId, name, reward, alipayId, reqType, appPrice);
        }
    }

    /**
     * <p>绑定提现账号</p>
     * @param aliPayId 支付宝ID
     * @param realName 真实姓名
     */
    public void bindAccount(String aliPayId, String realName) {
        if (accountModel != null) {
            accountModel.bind(aliPayId, realName);
        }
    }

    public void requestRandomReward() {
        // A later call reuses the first RandomRequest and its anonymous listener.
        if (randomRequest == null) {
            randomRequest = new RandomRequest(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object response, int requestId) {
                    if (fragment != null) {
                        fragment.onRandomSuccess();
                    }
                    if (callback != null) {
                        // The callback receives the literal "random" instead of the response, so a
                        // callback-only listener can tell which action succeeded.
                        callback.onSuccess("random", requestId);
                    }
                }

                @Override
                public void onError(String msg, int requestId) {
                    // On failure only a toast is shown and loading is stopped; the generic
                    // callback is not notified here.
                    ToastUtils.showShort(msg);
                    if (fragment != null) {
                        fragment.setLoading(false);
                    }
                }
            });
        }
        randomRequest.execute();
    }

    public void loadSignupActivity() {
        // A new request object is created on every call, so overlapping calls each deliver to the
        // fragment.
        new SignupActivityRequest(new ResultCallback<SignupActivityBean.Result>() {
            @Override
            public void onSuccess(SignupActivityBean.Result response, int requestId) {
                if (fragment != null) {
                    fragment.showSignupActivity(response);
                }
            }

            @Override
            public void onError(String msg, int requestId) {
                // The error is only toasted; a callback-only presenter gets nothing on either
                // outcome.
                ToastUtils.showShort(msg);
            }
        }).execute();
    }

    public void doSign() {
        if (signRequest == null) {
            signRequest = new SignRequest(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object response, int requestId) {
                    if (fragment != null) {
                        fragment.onSignSuccess();
                    }
                    if (callback != null) {
                        callback.onSuccess("sign", requestId);
                    }
                }

                @Override
                public void onError(String msg, int requestId) {
                    if (fragment != null) {
                        fragment.onFailure(requestId, msg);
                    }
                    if (callback != null) {
                        callback.onError(msg, requestId);
                    }
                }
            });
        }
        // The user id is fetched at call time here rather than from the cached field.
        signRequest.execute(UserManager.getInstance().getUserId());
    }

    /**
     * Handles failures reported by the models and notifies both targets with the same message and
     * id.
     */
    @Override
    public void onError(String msg, int requestId) {
        if (fragment != null) {
            fragment.onFailure(requestId, msg);
        }
        if  (callback != null) {
            callback.onError(msg, requestId);
        }
    }

    public void onUserInfo(Object obj, int requestId) {
        // Only request id 111 carrying a UserInfo updates the screen; any other id or type is
        // ignored silently.
        if (requestId == 111 && obj instanceof UserInfo) {
            if (fragment != null) {
                fragment.updateUserInfo((UserInfo) obj);
            }
        }
    }

    public void onNotice(String notice, int requestId) {
        if (fragment != null) {
            fragment.showError(notice, requestId);
        }
    }

    public void reportError(String key, int value) {
        if (fragment != null) {
            // The key is passed as the message and the value as the request id, matching
            // onFailure's argument order.
            fragment.onFailure(value, key);
        }
    }

    public void onYiDunVerifySuccess(YiDunVerifyBean bean) {
        Log.e("gaohua", "yiDunVerifySuccess---:" + bean);
        if (callback != null) {
            // The callback always gets the bean with id 200 first, even when the verification
            // result is negative.
            callback.onSuccess(bean, 200);
        }

        // isResult is only checked when a fragment exists. With a callback-only presenter, a false
        // result produces only the earlier onSuccess and no error. With a fragment and a false
        // result, the callback also receives error 101 and the fragment shows the retry message.
        if (fragment != null && bean.isResult()) {
            fragment.onVerifySuccess();
        } else if (fragment != null) {
            if (callback != null) {
                callback.onError("验证失败，请重新验证!", 101);
            }
            fragment.showError("验证失败，请重新验证!", 101);
        }
    }

    public void onYiDunVerifyError(YiDunVerifyErrorBean bean) {
        if (fragment != null) {
            fragment.showYiDunError(bean);
        }
    }

    public void onAuthSuccess(Object obj, int requestId) {
        // Any request id other than 211 is ignored.
        if (requestId == 211) {
            // The fragment takes precedence; the event report and callback run only when no
            // fragment is set.
            if (fragment != null) {
                fragment.onAuth();
            } else {
                EventReporter.report("一键认证222", "" + requestId);
                if (callback != null) {
                    callback.onSuccess(obj, requestId);
                }
            }
        }
    }

    @Override
    public void onSuccess(WithdrawResult response, int requestId) {
        if (fragment != null) {
            fragment.onWithdrawResult(requestId, response);
        }
        if (callback != null) {
            callback.onSuccess(response, requestId);
        }
    }

    public void unlock(String id) {
        // A fresh UnlockRequest is built per call and executed with the cached userId and the
        // given id.
        new UnlockRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int requestId) {
                if (fragment != null) {
                    // Status is reloaded only on the fragment path; a callback-only presenter gets
                    // the "unlock" marker instead.
                    reloadStatus();
                    fragment.onUnlockSuccess();
                }
                if (callback != null) {
                    callback.onSuccess("unlock", requestId);
                }
            }
            @Override
            public void onError(String msg, int requestId) {
                if (fragment != null) {
                    fragment.onFailure(requestId, msg);
                }
                if (callback != null) {
                    callback.onError(msg, requestId);
                }
            }
        }).execute(userId, id);
    }
}
