/*
 * Shows the user's gift center, with rows for an email-binding gift, a promotion-code gift and a
 * rating gift. Each row is hidden or filled according to switches and gift records saved in
 * PreferenceUtil. initView wires the buttons and asks the presenter for the gift list. The list
 * comes back through loadGift, which stores it and only then runs initData to fill the rows.
 * initData sets stateBtn and commentsState, and onClick reads them to decide whether a button
 * opens the binding dialog, copies a gift code through copyText or does nothing.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.AccountMenuPresenter;
import com.selvidor.androidsdk.hcsdk.android.view.port.IAccountMenuView;
import com.selvidor.androidsdk.hcsdk.bean.GiftMsgInfo;
import com.selvidor.androidsdk.hcsdk.bean.GiftSwichInfo;
import com.selvidor.androidsdk.hcsdk.bean.PormotionGiftInfo;
import com.selvidor.androidsdk.hcsdk.bean.TherrLoginTypeInfo;
import com.selvidor.androidsdk.hcsdk.common.Api;
import com.selvidor.androidsdk.hcsdk.common.Constants;
import com.selvidor.androidsdk.hcsdk.framework.callback.JsonCallback;
import com.selvidor.androidsdk.hcsdk.util.ButtonClickUtils;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.PreferenceUtil;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.util.List;

/**
 * 功能描述:礼物中心
 */

public class GiftCenterDialog extends BaseDialog<IAccountMenuView, AccountMenuPresenter<IAccountMenuView>> implements View.OnClickListener, IAccountMenuView {
    /**
     * Replaced by a freshly built dialog on every onShowDialog call; the previous instance is not
     * dismissed here.
     */
    private static GiftCenterDialog mInstance;
    private LinearLayout hcBackLl;
    private TextView hcGiftTitleTv;
    private TextView hcGiftHintTv;
    private Button hcBindingBtn;
    private TextView hcPositiveGiftHintTv;
    private Button hcPositiveCopyBtn;
    private Button hcPromotionCopyBtn;
    private TextView hcPromotionGiftHintTv;
    private ListView hcGiftListLv;
    private RelativeLayout bingdingGiftRl;
    private RelativeLayout promotionGiftRl;
    private RelativeLayout positiveGiftRl;
    private ClipboardManager clipboardManager;
    /**
     * Rating-row mode set by initData: 0 means no rating gift is recorded, so the button does
     * nothing; 1 means the code in commentsGift can be copied.
     */
    private int commentsState;
    /**
     * Binding-row mode set by initData: 1 opens BindEmailDialog, 2 means an email is bound but
     * there is no gift and the button is disabled, and 3 copies the code in bingGift. It stays 0,
     * so taps do nothing, until initData runs, and also when the email switch is off.
     */
    private int stateBtn;
    /**
     * Gift with event 1 from the saved list; null means none was found.
     */
    private GiftMsgInfo bingGift;
    private GiftMsgInfo commentsGift;

    /**
     * Needs a live, non-finishing activity from SDKManager; otherwise nothing is shown and
     * mInstance keeps its old value.
     */
    public static void onShowDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            mInstance = new GiftCenterDialog(activity);
            if (!mInstance.isShowing()) {
                mInstance.onShow();
            }
        }
    }

    /**
     * Acts on the static mInstance rather than on this, so it shows the latest dialog built by
     * onShowDialog.
     */
    public void onShow() {
        if (mInstance != null && !mInstance.isShowing()) {
            mInstance.show();
        }
    }

    public GiftCenterDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_gift");
    }

    @Override
    protected AccountMenuPresenter<IAccountMenuView> createPresenter() {
        return new AccountMenuPresenter<IAccountMenuView>();
    }

    /**
     * Binds views by resource name through getId, then requests the gift list. Row contents are
     * not set here but in initData, once loadGift delivers the list.
     */
    @Override
    public void initView(View mView) {
        hcBackLl = mView.findViewById(getId("ll_hc_back"));
        hcBackLl.setOnClickListener(this);

        hcGiftTitleTv = mView.findViewById(getId("tv_hc_gift_title"));
        hcGiftHintTv = mView.findViewById(getId("tv_hc_gift_hint"));
        hcBindingBtn = mView.findViewById(getId("btn_hc_binding"));
        hcPositiveGiftHintTv = mView.findViewById(getId("tv_hc_positive_gift_hint"));
        hcPositiveCopyBtn = mView.findViewById(getId("btn_hc_positive_copy"));
        hcPromotionCopyBtn = mView.findViewById(getId("btn_hc_promotion_copy"));
        hcPromotionGiftHintTv = mView.findViewById(getId("tv_hc_promotion_gift_hint"));
        bingdingGiftRl = mView.findViewById(getId("rl_bingding_gift"));
        promotionGiftRl = mView.findViewById(getId("rl_promotion_gift"));
        positiveGiftRl = mView.findViewById(getId("rl_positive_gift"));
        hcPromotionCopyBtn.setOnClickListener(this);
        hcPositiveCopyBtn.setOnClickListener(this);
        hcBindingBtn.setOnClickListener(this);
        // Starts the load whose result arrives in loadGift, or in error on failure.
        girPresetnter.getGiftList();
    }

    /**
     * Rebuilds the three rows from PreferenceUtil. The switch object decides which rows are shown
     * (0 hides a row), and the user's email and the saved gift list decide the hint text and
     * button mode. For example, with the email switch at 1 and an empty email, any gift list gives
     * stateBtn 1 and the "to bang" button label.
     */
    private void initData() {
        GiftSwichInfo swichInfos = PreferenceUtil.getInstance().getGiftSwicth();
        String email = PreferenceUtil.getInstance().getUserInfo().getEmail();

        String hcGiftHinStr = "";
        String hcPositionStr = "";

        // Reads the list that loadGift stored just before calling here; a null list leaves both
        // gift fields as they were.
        List<GiftMsgInfo> list = PreferenceUtil.getInstance().getGiftInfo();
        if (list != null) {
            // When several gifts share an event, the later one in the list wins; event 2 gifts are
            // matched but not kept.
            for (GiftMsgInfo giftInfo : list) {
                //事件消息类型: 1: 绑定邮箱礼物, 3: 评论礼物
                if (giftInfo.getEvent() == 1) {
                    bingGift = giftInfo;
                } else if (giftInfo.getEvent() == 2) {
                } else if (giftInfo.getEvent() == 3) {
                    commentsGift = giftInfo;
                }
            }
        }


        if (swichInfos.getEmail() == 0) {
            bingdingGiftRl.setVisibility(View.GONE);
        } else {
            // TextUtils.isEmpty treats both null and "" as no bound email.
            if (TextUtils.isEmpty(email)) {
                hcGiftHinStr = MResource.getString(mContext, "hc_gift_no_bang");
                stateBtn = 1;
                hcBindingBtn.setText(MResource.getString(mContext, "hc_gift_btn_to_bang"));
            } else {
                if (bingGift == null) {
                    hcGiftHinStr = MResource.getString(mContext, "hc_gift_no_gift");
                    stateBtn = 2;
                    // Only this branch disables the button; the other branches change its label
                    // instead.
                    hcBindingBtn.setEnabled(false);
                } else {
                    stateBtn = 3;
                    hcGiftHinStr = MResource.getString(mContext, "hc_gift_bang");
                    hcBindingBtn.setText(MResource.getString(mContext, "hc_gift_btn_to_copy"));
                }
            }
            hcGiftHintTv.setText(hcGiftHinStr);
        }
        // The promotion row has no further state, and its button always opens the code prompt.
        if (swichInfos.getPromotionEx() == 0) {
            promotionGiftRl.setVisibility(View.GONE);
        }

        if (swichInfos.getRating() == 0) {
            positiveGiftRl.setVisibility(View.GONE);
        } else {
            if (commentsGift == null) {
                hcPositionStr = MResource.getString(mContext, "hc_positive_gift_hint");
                commentsState = 0;
                hcPositiveCopyBtn.setText(MResource.getString(mContext, "hc_positive_gift_button"));
            } else {
                hcPositionStr = MResource.getString(mContext, "hc_comments_succ");
                commentsState = 1;
                hcPositiveCopyBtn.setText(MResource.getString(mContext, "hc_gift_btn_to_copy"));
            }
            hcPositiveGiftHintTv.setText(hcPositionStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ButtonClickUtils judges too quick for the same view id are dropped before any
        // branch runs.
        if (ButtonClickUtils.isFastClick(v.getId())) {
            return;
        }
        if (v.getId() == hcBindingBtn.getId()) {
            if (stateBtn == 1) {
                dismiss();
                new BindEmailDialog(mContext).show();
            } else if (stateBtn == 3) {
                // bingGift is non-null here, because stateBtn 3 is only set when it was found.
                copyText(bingGift.getCode());
            }
        } else if (v.getId() == hcBackLl.getId()) {
            dismiss();
            // Going back closes this dialog and reopens the account menu with
            // Constants.REQUESTCODE.
            AccountMenuDialog.onShowDialog(Constants.REQUESTCODE);
        } else if (v.getId() == hcPositiveCopyBtn.getId()) {
            if (commentsState == 0) {
                return;
            } else if (commentsState == 1) {
                // commentsGift is non-null whenever commentsState is 1, because initData sets them
                // together.
                copyText(commentsGift.getCode());
            }
        } else if (v.getId() == hcPromotionCopyBtn.getId()) {
            // Promotion gifts are redeemed with a code the user types into a plain system alert.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setTitle(MResource.getString(mContext, "hc_alert_ed_title"));
            builder.setMessage(MResource.getString(mContext, "hc_alert_msg"));

            final EditText input = new EditText(mContext);
            builder.setView(input);

            builder.setPositiveButton(MResource.getString(mContext, "hc_alert_btn_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Surrounding spaces are trimmed, so input of only spaces counts as empty.
                    String inputStr = input.getText().toString().trim();
                    if (!inputStr.equals("")) {
                        // The request goes out only for non-empty input. On a response, the code
                        // is copied and shown after the success text, and the button is disabled
                        // so this row cannot redeem again while the dialog lives.
                        Api.getPromotionGift(inputStr, new JsonCallback<PormotionGiftInfo>() {
                            @Override
                            public void onResponse(PormotionGiftInfo gift) {
                                copyText(gift.getCode());
                                hcPromotionGiftHintTv.setText(MResource.getString(mContext, "hc_alert_ed_succ")+gift.getCode());
                                hcPromotionCopyBtn.setText(MResource.getString(mContext, "hc_alert_btn_succ"));
                                hcPromotionCopyBtn.setEnabled(false);
                            }
                        });
                    } else {
                        input.setError(MResource.getString(mContext, "hc_alert_ed_error"));
                    }
                }
            });

            builder.setNegativeButton(MResource.getString(mContext, "hc_alert_btn_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Copies a gift code and confirms with a toast; null or empty codes are ignored silently. Any
     * exception from the clipboard service is printed and swallowed, so no toast appears in that
     * case.
     */
    private void copyText(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            ToastUtil.show(mContext, MResource.getString(mContext, "hc_gift_copy_hint"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * IAccountMenuView callback that persists the list and then refreshes the rows. This order
     * matters, because initData reads the list back from PreferenceUtil rather than from the
     * argument.
     */
    @Override
    public void loadGift(List<GiftMsgInfo> list) {
        PreferenceUtil.getInstance().saveGiftInfo(list);
        initData();
    }

    /**
     * Required by IAccountMenuView; this dialog has no use for login types.
     */
    @Override
    public void loadAccountMenu(List<TherrLoginTypeInfo> therrLoginTypeInfos) {

    }

    /**
     * Shows the message as a toast; the rows keep whatever state they had.
     */
    @Override
    public void error(String s) {
        ToastUtil.show(mContext, s);
    }
}
