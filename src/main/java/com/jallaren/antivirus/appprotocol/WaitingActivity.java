/*
 * Runs one protocol command picked by the launching intent, shows a waiting or progress dialog
 * while it is in flight, and then turns the response into the next screen. onCreate reads the
 * intent extras and sets the mode flags, then either handles command 10 locally or calls
 * showPrompt, which sends the request through a lazily created ProtocolRequest. processResult
 * reads the response that ProtocolRequest.getSharedState() returns and edits its message lists in
 * place. It then opens a dialog, a payment flow or another activity, or finishes. advanceItems
 * steps through the message list using itemIndex, and cleanup, finishActivity and onDestroy close
 * dialogs and tear down the request and billing objects.
 */
package com.jallaren.antivirus.appprotocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.jallaren.antivirus.MainPage;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.LoadingDialog;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.freestrategy.FreeStrategyActivity;
import com.jallaren.antivirus.freestrategy.FreeStrategyOutofDateActivity;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.BillingResultHandler;
import com.jallaren.antivirus.payment.InAppBillingService;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.payment.MonthlyPaymentActivity;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PaymentKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The progressDialog, waitingDialog and alertDialog fields are kept so that onResume can re-show
 * whichever ones are still visible, and so that finishActivity can dismiss the first two.
 */
public class WaitingActivity extends Activity {
    private final static String PAY_TAG = "InAppBilling";

    /**
     * showFirstItem reads the first element of this list and casts it to Label, so the list must
     * be non-empty and hold Label objects before that call.
     */
    List items;
    /**
     * Copied from the intent's "clientScene" extra and passed with every request. The values 150
     * and 151 mark the secret-call variants in processResult, and the register prompt switches it
     * to 116.
     */
    int clientScene = 0;
    private boolean isBackground = false;
    ProgressDialog progressDialog = null;
    private LoadingDialog waitingDialog = null;
    private AlertDialog alertDialog = null;
    /**
     * Sent with the request only for scenes 19 and 2, and only when it is non-empty.
     */
    private String cardNumber = null;

    private InAppBillingService mBillService;
    private BillingResultHandler mInAppBillingHelper;

    /**
     * Index of the next entry of trojanList for advanceItems to show. Every caller resets it to 0
     * before the first call.
     */
    private int itemIndex = 0;
    boolean secretCallMode = false;
    boolean registerMode = false;
    private boolean virusCheckMode = false;
    /**
     * Set once a status-driven payment is launched. It stops the register prompt from appearing at
     * the end of processResult.
     */
    boolean paymentStarted = false;
    /**
     * When true, onResume finishes the activity at once instead of re-showing dialogs.
     */
    boolean finishOnResume = false;
    /**
     * Picks the longer prompt2 text over prompt for scene 15. The "updateuserinfo" extra clears
     * it.
     */
    boolean showFullPrompt = true;
    /**
     * Number of 30-second retries that prepareItems may schedule before it falls back to a
     * message. With 3, at most three retries are posted. The "updateuserinfo" extra forces it to
     * 0, so no retry happens.
     */
    int retryCount = 3;
    int unusedCounter = 0;
    /**
     * Extra text passed as the last argument of every request. processResult sets it from
     * cloudName or cloudId just before it asks for scene 12.
     */
    String pendingText = "";
    /**
     * Gate for processResult. It is set true in onCreate and false in onDestroy, so a response
     * that arrives after destruction is ignored.
     */
    boolean isVisible = false;

    private ProtocolRequest queryTask = null;
    /**
     * Passed to ProtocolRequest in showPrompt, and also used to post and cancel timeoutRunnable.
     */
    private final Handler handler = new WaitingHandler(this);

    /**
     * The listeners are created once with this activity, and the same instances are reused by
     * every dialog that takes them.
     */
    MessageDispatchHandler billingListener = new WaitingPaymentCallback(this);
    DialogInterface.OnClickListener retryClickListener = new ScanStartListener(this);
    DialogInterface.OnClickListener cancelClickListener = new FinishClickListener2(this);
    DialogInterface.OnClickListener okClickListener = new RetryClickListener(this);
    DialogInterface.OnCancelListener cancelListener = new WaitingCancelListener4(this);
    DialogInterface.OnClickListener negativeClickListener = new RetryThreatClickListener(this);
    DialogInterface.OnClickListener positiveClickListener = new RetrySafeClickListener(this);
    DialogInterface.OnClickListener confirmClickListener = new UpgradeConfirmListener(this);
    DialogInterface.OnClickListener declineClickListener = new VersionCheckClickListener(this);

    /**
     * Without a network connection it goes straight to handleFailure. Otherwise it picks a title
     * and a default message for the scene, shows the matching dialog and sends the request. For
     * example, scene 15 with a null message and showFullPrompt true shows prompt2 under the
     * waiting_title heading.
     */
    final void showPrompt(int scene, String messageText) {
        if (!SystemUtil.isNetworkConnected(this)) {
            handleFailure(scene);
        } else {
            String strResult = (scene == 19) ? getString(R.string.virus_check) : getString(R.string.waiting_title);

            if (messageText == null) {
                if (scene == 15) {
                    if (showFullPrompt)
                        messageText = getString(R.string.prompt2);
                    else
                        messageText = getString(R.string.prompt);
                } else if (scene == 19) {
                    messageText = getString(R.string.virus_message);
                } else if (scene == 12) {
                    messageText = getString(R.string.prompt_virusdb);
                } else
                    messageText = getString(R.string.waiting_message);
            }

            // Only scene 13 uses the LoadingDialog, which setProgressValue, setProgressMessage and
            // updateProgress drive. Scene 35 gets an untitled spinner, and every other scene gets
            // a titled one.
            if (scene == 13) {
                waitingDialog = new LoadingDialog(this, getString(R.string.dialog_client_vesion),
                        cancelListener);
                waitingDialog.setDetail(getString(R.string.upload_logs_file));
                waitingDialog.getDialog().show();
            } else if (scene != 35) {
                showProgressWithTitle(messageText, strResult);
            } else {
                showProgress(getString(R.string.connect_mycard_server_msg));
            }

            // An exception from building or sending the request is handled the same way as a
            // missing network.
            try {
                // The request object is reused, so the follow-up prompts that processResult issues
                // for scenes 11, 12 and 13 go through the same instance until cleanup sets it to
                // null.
                if (queryTask == null)
                    queryTask = new ProtocolRequest(handler, getApplicationContext());
                if ((scene == 19 || scene == 2) && !TextUtils.isEmpty(cardNumber))
                    queryTask.setCardNumber(cardNumber);
                queryTask.request(scene, isBackground, clientScene, pendingText);
            } catch (Exception e) {
                handleFailure(scene);
            }
        }
    }

    /**
     * When a progress dialog already exists, only its message changes and it keeps whatever title
     * it had.
     */
    final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message, true);
        } else {
            progressDialog.setMessage(message);
        }
    }

    /**
     * strResult is used only when a new dialog is built. If one is already open, for example from
     * an earlier scene, its old title stays.
     */
    final void showProgressWithTitle(String message, String strResult) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(strResult);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog can be cancelled. Its ignore button, its cancel events and its key events
            // go to the listener objects created here.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_ignore), new ErrorDismissListener(this));
            progressDialog.setOnCancelListener(new CancelLogListener(this));
            progressDialog.setOnKeyListener(new KeyInterceptListener(this));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Builds the message as HTML, wrapped in a black-text div, inside a WebView. When justText is
     * true the raw msg string is shown as a plain message instead, and the WebView is not
     * attached.
     */
    final void showWebDialog(String title, String msg, String posText, DialogInterface.OnClickListener onPosClick, String negText, DialogInterface.OnClickListener onNegClick, boolean justText) {
        WebView web = new WebView(this);
        web.getSettings().
                setDefaultTextEncodingName("utf-8");
        web.setBackgroundColor(Color.WHITE);
        // The HTML string is loaded directly with a null base URL, and no page is fetched.
        web.loadDataWithBaseURL(null, "<div style=\"color: #000000\">" + msg + "</div>", "text/html", "utf-8", null);

        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(title);
        if (justText)
            builder.setMessage(msg);
        else
            builder.setView(web);
        builder.setPositiveButton(posText, onPosClick);
        builder.setNegativeButton(negText, onNegClick);
        builder.setOnCancelListener(new WaitingCancelListener3(this));
        // Stored in alertDialog so that onResume can dismiss it and show it again.
        this.alertDialog = builder.create();
        this.alertDialog.show();
    }

    /**
     * Command 10 shows the found-virus dialog without sending any request and returns true. Every
     * other command returns false, so onCreate sends it through showPrompt.
     */
    private boolean handleCommand(int command) {
        switch (command) {
            case 10:
                showWebDialog(getString(R.string.found_virus),
                        getString(R.string.waiting_activity_0242),
                        getString(R.string.btn_ok),
                        okClickListener,
                        getString(R.string.btn_ignore),
                        cancelClickListener, false);
                return true;
        }

        return false;
    }

    /**
     * While retryCount is above zero, it decrements the count, schedules timeoutRunnable and
     * returns true, which makes processResult stop there. Starting from 3, the first three calls
     * return true (3→2→1→0) and the fourth falls through. In that case trojanList is dropped, and
     * a single Label is added only when virusList is null. A non-null virusList is copied into
     * trojanList later in processResult.
     */
    private boolean prepareItems(ProtocolResponse response) {
        if (retryCount > 0) {
            retryCount--;

            postTimeout();
            return true;
        }

        // Fall back to an error prompt when no new items arrived
        if (response.trojanList != null) {
            response.trojanList.clear();
            response.trojanList = null;
        }

        if (response.virusList == null) {
            response.trojanList = new ArrayList<>();
            Label item = new Label();

            if (retryCount == 0)
                item.text = getString(R.string.waiting_activity_03b0);
            else
                item.text = getString(R.string.prompt_online);

            response.trojanList.add(item);
        }

        return false;
    }


    /**
     * Shows a non-cancelable alert that has only an OK button.
     */
    final void showFirstItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(((Label) items.get(0)).text);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok, new ItemConfirmListener(this));
        builder.show();
    }

    /**
     * Closes any open monthly payment screen first. Scene 23 then shows the verification notice
     * and keeps the activity open, while every other scene shows a network-error toast and
     * finishes.
     */
    private void handleFailure(int scene) {
        closeMonthlyPayment();

        if (scene == 23) {
            showNotice();
        } else {
            showToastById(R.string.network_error_tips);
            finishActivity();
        }
    }

    /**
     * Each message shown by advanceItems goes through here. The dialog cannot be cancelled, so the
     * user must press OK.
     */
    private void showWebMessage(String msg) {
        WebView web = new WebView(this);
        web.getSettings().
                setDefaultTextEncodingName("utf-8");
        web.setBackgroundColor(Color.WHITE);
        web.loadDataWithBaseURL(null, "<div style=\"color: #000000\">" + msg + "</div>", "text/html", "utf-8", null);

        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(R.string.waiting_title);
        builder.setView(web);
        builder.setPositiveButton(R.string.btn_ok, new WaitingClickListener(this));
        builder.setOnCancelListener(new WaitingCancelListener2(this));
        this.alertDialog = builder.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * Reports and writes locally one event value for each listed result code; any other code logs
     * nothing. The pending retry is then cancelled, and the request is reset and released. The
     * event is read from the shared response before ProtocolRequest.release() runs.
     */
    final void cleanup() {
        ProtocolResponse response = currentResult();

        if (response != null) {
            switch (response.resultCode) {
                case 9:
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112104);
                    AvLogWriter.writeLog(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112104);
                    break;

                case 5:
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112101);
                    AvLogWriter.writeLog(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112101);
                    break;

                case 10:
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112106);
                    AvLogWriter.writeLog(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112106);
                    break;

                case 18:
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112103);
                    AvLogWriter.writeLog(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112103);
                    break;

                // These four result codes all map to the same event value.
                case 11:
                case 22:
                case 12:
                case 13:
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112102);
                    AvLogWriter.writeLog(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112102);
                    break;

                case 19:
                    EventCodes.reportEventWithValue(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112107);
                    AvLogWriter.writeLog(EventCodes.EVENT_1121,
                            EventCodes.EVENT_112107);
                    break;
            }
        }

        // Cancels a retry posted by postTimeout so that it cannot fire after teardown.
        if (handler != null)
            handler.removeCallbacks(timeoutRunnable);
        if (queryTask != null) {
            queryTask.reset();
            ProtocolRequest.release();
            queryTask = null;
        }
    }

    final void showToastById(int stringId) {
        showToast(getString(stringId));
    }

    final void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This does nothing unless waitingDialog exists, which happens only after scene 13 or
     * showSyncDialog.
     */
    final void setProgressValue(int progress) {
        if (waitingDialog != null)
            waitingDialog.setProgress(progress);
    }

    final void setProgressMessage(String msg) {
        if (waitingDialog != null)
            waitingDialog.setDetail(msg);
    }

    /**
     * Shows trojanList[itemIndex] and advances the index. It returns false once the list is null
     * or used up, and in virus-check mode it then flags MainPage for a refresh. With two entries
     * and itemIndex 0, the first call shows entry 0 and returns true, the second shows entry 1 and
     * returns true, and the third returns false.
     */
    final boolean advanceItems() {
        ProtocolResponse response = currentResult();

        if (response.trojanList == null) {
            if (virusCheckMode)
                MainPage.setNeedRefresh(true);
            return false;
        }

        int count = response.trojanList.size();

        if (itemIndex >= 0 && itemIndex < count)
            showWebMessage(response.trojanList.get(itemIndex).text);

        if (itemIndex >= 0 && itemIndex < count) {
            itemIndex++;
            return true;
        } else {
            if (virusCheckMode)
                MainPage.setNeedRefresh(true);
            return false;
        }
    }

    /**
     * Handles the shared response in order. It saves any local prompt path and the free-strategy
     * list, retries or replaces the messages for result code 15, and merges virusList into
     * trojanList. It then closes the progress dialog unless a follow-up is still waiting, and
     * picks one next screen. If nothing ends up shown, it finishes.
     */
    final void processResult() {
        if (!isVisible) return;

        ProtocolResponse response = currentResult();

        if (!TextUtils.isEmpty(response.localPath))
            CommonUtils.savePrompt(this, response.localPath);

        // Save free strategy
        if (response.serviceList != null && response.serviceList.size() > 0) {
            // Joins the service entries with "%!%", so two entries "a" and "b" are saved as
            // "a%!%b".
            StringBuffer tag = new StringBuffer();
            tag.append(response.serviceList.get(0).toString());

            for (int i = 1; i < response.serviceList.size(); i++)
                tag.append("%!%").append(response.serviceList.get(i).toString());

            CommonUtils.saveFreeStrategy(this, tag.toString());
        }

        if (response.resultCode == 15) {
            // For the secret-call scenes, a cancelled response only has its flag cleared.
            // Otherwise prepareItems may schedule a retry and end processing here.
            if (clientScene == 150 || clientScene == 151) {
                if (response.cancelled) {
                    response.cancelled = false;
                } else {
                    if (prepareItems(response)) return;
                }
            } else if (response.cacheHit || response.verified || (response.needRetry && UserInfoHelper.isMember(getApplicationContext()))) {
                if ((!response.cacheHit) && ((!response.needRetry || !UserInfoHelper.isMember(getApplicationContext())) && response.verified)) {
                    // In secret-call mode the virus messages become the shown list. If there are
                    // none, a single prompt_online label is shown instead.
                    if (secretCallMode) {
                        if (response.trojanList != null) {
                            response.trojanList.clear();
                            response.trojanList = null;
                        }

                        if (response.virusList != null && response.virusList.size() > 0) {
                            response.trojanList = new ArrayList<>();
                            response.trojanList.clear();

                            for (int i = 0; i < response.virusList.size(); i++)
                                response.trojanList.add(response.virusList.get(i));

                            response.virusList.clear();
                            response.virusList = null;
                        } else {
                            response.trojanList = new ArrayList<>();
                            Label item = new Label();
                            item.text = getString(R.string.prompt_online);
                            response.trojanList.add(item);
                        }
                    } else if (registerMode) {
                        showPrompt(11, null);
                        return;
                    } else {
                        // Any other mode replaces both lists with a single prompt_error label
                        // formatted with the HTTP status.
                        if (response.trojanList != null) {
                            response.trojanList.clear();
                            response.trojanList = null;
                        }

                        if (response.virusList != null) {
                            response.virusList.clear();
                            response.virusList = null;
                        }

                        response.trojanList = new ArrayList<>();
                        Label item = new Label();
                        item.text = getString(R.string.prompt_error, response.httpStatus);
                        response.trojanList.add(item);
                    }
                }

            } else {
                // Neither cached, verified nor a member retry, so the retry or fallback path
                // applies.
                if (prepareItems(response)) return;
            }
        }

        // Any remaining virusList replaces the contents of trojanList and is then emptied and set
        // to null, so all later steps read only trojanList.
        if (response.virusList != null) {
            if (response.trojanList == null) {
                response.trojanList = new ArrayList<>();

                for (int i = 0; i < response.virusList.size(); i++)
                    response.trojanList.add(response.virusList.get(i));
            } else {
                response.trojanList.clear();
                response.trojanList.addAll(response.virusList);
            }

            response.virusList.clear();
            response.virusList = null;
        }

        // The progress dialog stays open in three cases: status 12 without success, status 11 that
        // is not finished, local or remote, and pageSize 11, whose branch below decides for
        // itself. For example, status 12 with success false keeps the spinner.
        if (((response.status != 12) || response.success) && ((response.status != 11) || response.isFinished || response.isLocal || response.isRemote) && (response.pageSize != 11)) {
            dismissProgress();
        }

        boolean bShown = false; // This will decide whether to close me

        // The branches are checked in order, so a response with pageSize 21 (and status other than
        // 81) never reaches the status checks. A positive status in turn never reaches the
        // serviceList or later pageSize branches. This branch leaves bShown false, so the activity
        // finishes after it opens the monthly payment screen, unless the register prompt applies.
        if (response.pageSize == 21 && (response.status != 81)) {
            Intent intent = new Intent(this, MonthlyPaymentActivity.class);

            if (response.resultCode == 11)
                intent.putExtra("isneedfinish", true);

            intent.putExtra("nextcmdyes", response.threatCount);
            intent.putExtra("nextcmdno", response.safeCount);
            intent.putExtra("clientScene", clientScene);

            if (clientScene == 150 || clientScene == 151)
                intent.putExtra("secretcall", true);

            this.startActivity(intent);
        } else if (response.status == 0) {
            showWebDialog(getString(R.string.waiting_title), response.category, getString(R.string.btn_continue_money), negativeClickListener, getString(R.string.btn_exit), positiveClickListener, false);

            bShown = true;
        } else if (response.status == 90) {
            mInAppBillingHelper = new BillingResultHandler(this, billingListener);
            mBillService = new InAppBillingService(this, mInAppBillingHelper);
            DebugLog.logDebug(PAY_TAG, "对chargeId：" + response.suffix + "发起购买。");

            DebugLog.logDebug(PAY_TAG,
                    mBillService.requestPurchase(
                            response.suffix, null) ?
                            "成功连接到谷歌市场。" : "连接谷歌市场失败。");

            AppPrefs2.getInstance2(this).payPrefs.setBoolean(PaymentKey.isrequestpurchase, true);
            bShown = true;
        } else if (response.status > 0) {
            // Statuses 31, 32 and 62 switch secret-call mode on, and any other positive status
            // switches it off. The decision and its side effects are left to PaymentLauncher. If
            // the launch fails, a no_payment_sim toast is shown and the activity finishes.
            if (response.status == 31 || response.status == 32 || response.status == 62) {
                secretCallMode = true;
            } else {
                secretCallMode = false;
            }

            paymentStarted = true;
            PaymentLauncher launcher = new PaymentLauncher(getApplicationContext(), billingListener, response, this);

            if (launcher.startPayment(clientScene == 150
                    || clientScene == 151)) {
                bShown = true;
            } else {
                showToastById(R.string.no_payment_sim);
            }
        } else if (response.serviceList != null && response.serviceList.size() > 0) {
            startActivity(new Intent(this, FreeStrategyActivity.class));
        } else if (response.pageSize == 11) {
            if (!TextUtils.isEmpty(response.category)) {
                dismissProgress();

                showWebDialog(getString(R.string.waiting_title), response.category, getString(R.string.btn_continue_money), confirmClickListener, getString(R.string.btn_exit), declineClickListener, false);

                bShown = true;
            } else if (response.forceUpdate) {
                pendingText = response.cloudName;
                showPrompt(12, null);
                bShown = true;
            } else {
                dismissProgress();
                showToastById(R.string.jallaren_already_new_version);
            }
        } else if (response.pageSize == 12) {
            showPrompt(13, null);
            bShown = true;
        } else if (response.pageSize == 19) {
            // Uses String.compareTo against the stored virusDBVer, or against the literal default
            // when none is stored. For numeric strings of equal length, this ordering matches
            // numeric order. A newer id sends scene 12 with the update message, and anything else
            // just shows the message list.
            if (!TextUtils.isEmpty(response.cloudId) && (response.cloudId.compareTo(StringBoolSettings.getStringSettingOr(this, AppStartupKey.virusDBVer, "2012031601")) > 0)) {
                pendingText = response.cloudId;
                showPrompt(12, getString(R.string.prompt_virusdb_update_ok));
                bShown = true;
            } else {
                itemIndex = 0;
                bShown = advanceItems();
            }
        } else if (response.pageSize == 33) {
            // Opens the out-of-date screen and passes the first message, if there is one, as its
            // "prompt" extra.
            itemIndex = 0;
            Intent intent = new Intent(WaitingActivity.this, FreeStrategyOutofDateActivity.class);

            if ((response.trojanList != null) && (response.trojanList.size() > 0))
                intent.putExtra("prompt", response.trojanList.get(0).text);

            startActivity(intent);
        }
        else if (response.pageSize == 1)
        {
            // For pageSize 1, an empty or missing message list also shows a short network-error
            // toast before the activity finishes.
            itemIndex = 0;
            bShown = advanceItems();

            if (!bShown) {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error_tips), Toast.LENGTH_SHORT).show();
            }
        } else {
            itemIndex = 0;
            bShown = advanceItems();
        }

        // The register prompt appears only when no payment was started, the activity is in
        // register mode, the result code is 13 and the user is not a member. clientScene is
        // switched to 116 first, so any later request from this activity carries that value. In
        // every other case the activity finishes.
        if (!bShown) {
            if (!paymentStarted && registerMode
                    && response.resultCode == 13) {
                if (!UserInfoHelper.isMember(this)) {
                    clientScene = 116;
                    showWebDialog(getString(R.string.ask_register), getString(R.string.no_highest_version), getString(R.string.btn_continue), retryClickListener, getString(R.string.btn_ignore), cancelClickListener, true);
                } else {
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Reuses an existing waitingDialog, resetting its progress to 0 and retitling it, or creates a
     * new one. Either way the dialog becomes non-cancelable before it is shown.
     */
    final void showSyncDialog() {
        if (waitingDialog != null) {
            waitingDialog.setProgress(0);
            waitingDialog.setMessage(getString(R.string.sync_user_profile));

            waitingDialog.getDialog().setTitle(R.string.sync_user_profile);
        } else {
            waitingDialog = new LoadingDialog(this, getString(R.string.sync_user_profile), cancelListener);
        }

        waitingDialog.setDetail(getString(R.string.please_waiting));

        waitingDialog.getDialog().setCancelable(false);
        waitingDialog.getDialog().show();
    }

    final void dismissSyncDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * All readers in this activity get the object that ProtocolRequest.getSharedState() returns,
     * and processResult and prepareItems change its lists in place.
     */
    final ProtocolResponse currentResult() {
        return ProtocolRequest.getSharedState();
    }

    private Runnable timeoutRunnable = new RetryRunnable2(this);

    /**
     * Removing the callback before posting keeps at most one retry pending. The delay is 30 * 1000
     * = 30000 ms.
     */
    final void postTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 30 * 1000);
    }

    /**
     * Setting the field to null makes the next showProgress or showProgressWithTitle build a fresh
     * dialog instead of reusing a dismissed one.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Unbinds the billing service, then dismisses the progress and waiting dialogs, then finishes.
     * alertDialog is not dismissed here.
     */
    final void finishActivity() {
        if (mBillService != null) {
            mBillService.unbindMarketServices();
            mBillService = null;
        }

        dismissProgress();
        dismissWaitingDialog();
        finish();
    }

    /**
     * Shown for scene 23 failures in place of the network-error toast.
     */
    final void showNotice() {
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(R.string.waiting_title);
        builder.setMessage(R.string.verify_tip);
        builder.setPositiveButton(R.string.btn_ok, new FinishClickListener(this));
        builder.setOnCancelListener(new WaitingCancelListener(this));
        this.alertDialog = builder.create();
        this.alertDialog.show();
    }

    /**
     * Closes the monthly payment screen through its static activeInstance and clears that
     * reference, so a second call does nothing.
     */
    final void closeMonthlyPayment() {
        if (MonthlyPaymentActivity.activeInstance != null) {
            MonthlyPaymentActivity.activeInstance.finish();
            MonthlyPaymentActivity.activeInstance = null;
        }
    }

    protected void dismissWaitingDialog() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    /**
     * Converts bytes into a percentage, with max clamped to at least 1 so the division cannot be
     * by zero. For example, 512 of 2048 gives 25. received * 100 is an int, so it stays exact only
     * while received is at most 21474836.
     */
    protected void updateProgress(int received, int max) {
        if (waitingDialog != null) {
            if (max <= 0) {
                max = 1;
            }

            int progress = received * 100 / max;

            waitingDialog.setProgress(progress);

            String detail = getString(R.string.download_progress, SystemUtil.formatSize(received), SystemUtil.formatSize(max));

            waitingDialog.setDetail(detail);
        }
    }

    /**
     * The "cleanvalue" extra defaults to true and releases any earlier shared request state before
     * a new command starts. Scenes 9, 11 and 19 set the secret-call, register and virus-check
     * modes. Scenes 0 and 1 send nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.waiting_activity);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isVisible = true;
        Intent intent = getIntent();
        int scene = intent.getIntExtra("commandid", 0);
        isBackground = intent.getBooleanExtra("isBackground", false);
        clientScene = intent.getIntExtra("clientScene", 0);
        cardNumber = intent.getStringExtra("cardNumber");

        boolean cleanvalue = intent.getBooleanExtra("cleanvalue", true);
        if (cleanvalue) {
            ProtocolRequest.release();
            dismissProgress();
        }

        if (scene == 9) {
            secretCallMode = true;
        } else if (scene == 11) {
            registerMode = true;
        } else if (scene == 19) {
            virusCheckMode = true;
        }

        if (scene > 1 && !handleCommand(scene)) showPrompt(scene, null);

        // This runs after showPrompt, so a scene-15 prompt shown here still uses prompt2. Only
        // later prompts and the retry count are affected.
        if (getIntent().getBooleanExtra("updateuserinfo", false)) {
            retryCount = 0;
            showFullPrompt = false;
        }
    }

    /**
     * A dialog that is still showing means a request may still be running. In that case the
     * billing service is unbound, the request is cleaned up and the launcher service is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logDebug(null, "WaitingActivity onDestroy");

        isVisible = false; // Make critical events ignored

        if ((waitingDialog != null && waitingDialog.getDialog().isShowing())
                || (progressDialog != null && progressDialog.isShowing())) {
            if (mBillService != null) {
                mBillService.unbindMarketServices();
                mBillService = null;
            }

            cleanup();
            AppLauncher.stopService(this);
        }
    }


    /**
     * Delegates to the default key handling without changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Re-shows each dialog that is still visible by dismissing it and showing it again, unless
     * finishOnResume ends the activity first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            this.finishActivity();
            return;
        }

        if ((this.waitingDialog != null) && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
            this.waitingDialog.show();
        }

        if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog.show();
        }

        if ((this.alertDialog != null) && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog.show();
        }
    }
}
