/*
 * Screen where the user enters a price and a note, asks a remote API for a WeChat
 * payment-collection record, then shares it to WeChat or shows the server's error prompt. onCreate
 * binds the views and then sets up the send control, the price watcher and the explanation link.
 * textWatcher trims the price as it is typed and turns the send controls on or off. A send click
 * checks that WeChat is installed before calling createWxGoodsReceivable, which validates the
 * price, stores it and the note in fields, and posts the request. The callback passes the reply to
 * shareToWeixin or processErrorType, and shareToWeixin reads those stored fields.
 */
package com.fenvolin.jalbelor.wechat.collection.ui.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.android.lib.wdutils.WDDeviceUtils;
import com.fenvolin.android.lib.wdutils.WDSystemUtils;
import com.fenvolin.android.lib.wdutils.WDToastUtils;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.jalbelor.base.ui.activity.BaseActivity;
import com.fenvolin.jalbelor.base.util.LogModule;
import com.fenvolin.jalbelor.base.util.SendStatisticsLog;
import com.fenvolin.jalbelor.base.util.WDBusinessUtils;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler;
import com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.api.IWechatService;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.model.ShareInfoWechat;
import com.fenvolin.jalbelor.shop.management.api.IShopManagerService;
import com.fenvolin.jalbelor.shop.management.model.ShopInfo;
import com.fenvolin.jalbelor.wechat.collection.R;
import com.fenvolin.jalbelor.wechat.collection.model.WxReceivables;
import com.fenvolin.jalbelor.wechat.collection.ui.widget.NoPasteEditText;
import com.qualator.framework.Framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信收款
 */
public class AddWeiGoodsActivity extends BaseActivity {

    private static Logger logger = LoggerFactory.getDefaultLogger();

    private CheckBox mCheckBox;
    private NoPasteEditText etGoodsPrice;
    private TextView mSend;
    private EditText mNoteEdit;
    /**
     * Note text captured when the request is sent. shareToWeixin appends it to the share
     * description, so it must be set by createWxGoodsReceivable first.
     */
    private String mNote = "";
    /**
     * Price string as typed, captured by createWxGoodsReceivable and reused in the share text. It
     * stays null until the first send attempt.
     */
    private String goodsPrice;

    /**
     * Target of the explanation link. initData fills in a default when it is empty, and
     * ExplainUrlSpan only opens links that equal it.
     */
    private String mExplainUrl;

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData reads mSend, mCheckBox and etGoodsPrice.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.wechat_collection_add_activity);
        etGoodsPrice = findViewById(R.id.weigoods_price_edit);
        mNoteEdit = findViewById(R.id.weigoods_note_edit);
        mCheckBox = findViewById(R.id.weigoods_need_address);
        mSend = findViewById(R.id.weigoods_send);

    }

    private void initData(){
        if(TextUtils.isEmpty(mExplainUrl)){
            mExplainUrl = "https://shortlink.example/m3kWTM54";
        }

        int screenHeight = WDDeviceUtils.getScreenHeight(Framework.appContext());
        // On screens under 900 pixels high, the bottom button is hidden and sending moves to a
        // title-bar text. That text starts disabled until textWatcher sees a non-zero price. Both
        // paths share onClickListener.
        if (screenHeight < 900) {
            mSend.setVisibility(View.GONE);
            getDecorViewDelegate().setRightViewEnabled(false);
            getDecorViewDelegate().addRightTextView(getString(R.string.wechat_collection_text_send), onClickListener);
        } else {
            mSend.setVisibility(View.VISIBLE);
            mSend.setOnClickListener(onClickListener);
        }

        int paddingVertical = (int) getResources().getDimension(R.dimen.wd_padding_vertical_4);
        // On API 16 and older, the checkbox's left padding uses the vertical_5 dimension instead
        // of vertical_4.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            paddingVertical = (int) getResources().getDimension(R.dimen.wd_padding_vertical_5);
        }
        mCheckBox.setPadding(paddingVertical, 0, 0, 0);
        etGoodsPrice.addTextChangedListener(textWatcher);

        TextView mTvGoodsNameStr = findViewById(R.id.weigoods_name_str);
        // Builds HTML with the second tip string as an anchor, so Html.fromHtml produces a URLSpan
        // over the link text.
        String explainTxt = getString(R.string.wechat_collection_warn_tip1)
                            +" <a href='" +mExplainUrl+"'>" +getString(R.string.wechat_collection_warn_tip2) +"</a> "+"。";
        Spanned span = Html.fromHtml(explainTxt);
        mTvGoodsNameStr.setText(span);
        mTvGoodsNameStr.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the URLSpans made by Html.fromHtml with ExplainUrlSpan, which drops the
        // underline, sets the link colour and opens the page in the app's web view.
        if (mTvGoodsNameStr.getText() instanceof Spannable) {
            int end = explainTxt.length();
            Spannable sp = (Spannable) mTvGoodsNameStr.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // A second parse of the same HTML gives identical text. Once its own spans are
            // cleared, the start and end offsets read from sp apply to it unchanged.
            SpannableStringBuilder style = new SpannableStringBuilder(Html.fromHtml(explainTxt));
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                ExplainUrlSpan myURLSpan = new ExplainUrlSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvGoodsNameStr.setText(style);
        }

    }

    @Override
    protected String getCustomerTitle() {
        return getString(R.string.wechat_collection_title);
    }

    TextWatcher textWatcher = new TextWatcher() {
        // Cursor positions captured on each change and moved back one step for every character the
        // watcher deletes.
        private int selectionStart;
        private int selectionEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                selectionStart = etGoodsPrice.getSelectionStart();
                selectionEnd = etGoodsPrice.getSelectionEnd();
                // Editing s below would call this watcher again, so it is detached here and
                // attached again in the finally block.
                etGoodsPrice.removeTextChangedListener(textWatcher);
                String editable = s.toString();
                // Limits the price to at most five digits before an optional point and two after
                // it, and strips leading zeros. Text beginning with a point loses that point.
                if (editable.contains(".")) {
                    if (!editable.startsWith(".")) {
                        // Loops while a point remains with more than two digits after it, or sits
                        // past index 5. Each pass deletes the character before the cursor and
                        // moves the cursor back one.
                        while (editable.contains(".") && (editable.length() - editable.indexOf('.') > 3 || editable.indexOf('.') > 5)) {
                            // Example with the cursor at the end: for "12.345", length 6 minus the
                            // point's index 2 is 4, which is more than 3. The '5' is deleted and
                            // "12.34" remains.
                            s.delete(selectionStart - 1, selectionEnd);
                            selectionStart--;
                            selectionEnd--;
                            editable = s.toString();
                        }
                        etGoodsPrice.setSelection(selectionStart);
                    } else {
                        // A leading point is dropped, so ".5" becomes "5".
                        s.delete(0, 1);
                        editable = s.toString();
                    }
                } else if (editable.length() > 5) {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    editable = s.toString();
                    etGoodsPrice.setSelection(selectionStart);
                }
                // Removes leading zeros unless a point follows. "007" becomes "7", "00.5" becomes
                // "0.5", and a lone "0" is kept.
                while (editable.length() > 1 && "0".equals(editable.substring(0, 1)) && !".".equals(editable.substring(1, 2))) {
                    s.delete(0, 1);
                    editable = s.toString();
                }
                // Enables the bottom button and the title-bar text together only for a non-zero
                // value. "0", "0." and "0.00" all disable them. If parsing throws, the catch
                // leaves both states unchanged.
                if (!TextUtils.isEmpty(editable) && Float.valueOf(editable) != 0) {
                    mSend.setEnabled(true);
                    mSend.setTextColor(getResources().getColor(R.color.wd_color_303));
                    mSend.setBackgroundResource(0);
                    mSend.setBackgroundResource(R.drawable.wechat_collection_btn_for_bg);
                    getDecorViewDelegate().setRightViewEnabled(true);
                } else {
                    mSend.setEnabled(false);
                    mSend.setTextColor(getResources().getColor(R.color.wechat_collection_btn_disable_color));
                    mSend.setBackgroundResource(0);
                    mSend.setBackgroundResource(R.drawable.wechat_collection_btn_for_bg_unable);
                    getDecorViewDelegate().setRightViewEnabled(false);
                }
            } catch (Exception e) {
                // Whatever happens, finally re-attaches the watcher that was removed above.
                WDBusinessUtils.dealWithException(e);
            } finally {
                etGoodsPrice.addTextChangedListener(textWatcher);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the bottom button and the title-bar text. The request is only made when
            // the WeChat service reports that it is installed.
            IWechatService wechatService = (IWechatService) Framework.service("wx_service");
            if (wechatService.isInstalled()) {
                createWxGoodsReceivable();
            } else {
                WDToastUtils.show(Framework.appContext(), R.string.sm_warn_no_found_weixin);
            }
        }
    };

    /**
     * Called only from the success callback with a reply whose id is non-empty. The title uses the
     * reply's shop name, and the description uses goodsPrice and mNote as captured when the
     * request was sent.
     */
    public void shareToWeixin(WxReceivables wxReceivables) {
        SendStatisticsLog.sendUserLog(LogModule.WECHAT_COLLECTION, R.string.wechat_collection_flurry_010100, null, null);
        IShopManagerService shopManagerService = (IShopManagerService) Framework.service("ShopManagerService");
        ShopInfo shopInfo = shopManagerService.getShopInfo();

        String mWxTitle = getString(R.string.wechat_collection_share_title, wxReceivables.shop_name);
        String mWxDesc = getString(R.string.wechat_collection_share_conent,goodsPrice) + "\n" + mNote;
		// The image falls back in order: the shop logo from ShopManagerService, then the reply's
		// shop_logo, then a bundled drawable URI.
		String imageUrl = shopInfo != null ? shopInfo.getLogo() : "";
		imageUrl = TextUtils.isEmpty(imageUrl) ? wxReceivables.shop_logo : imageUrl;
        imageUrl = TextUtils.isEmpty(imageUrl) ? "drawable://1627652145" : imageUrl;
        SendStatisticsLog.sendUserLog(LogModule.WECHAT_COLLECTION, R.string.wechat_collection_flurry_010101, null, null);
		// The share opens the reply's url when tapped and is sent through the WeChat channel of
		// the share service.
		ShareInfoWechat shareInfo = ShareInfo.newBuilder(mWxTitle, mWxDesc, imageUrl,
				"shop_wechatpay")
				.setJumpUrl(wxReceivables.url)
                .expand()
                .wechat()
				.build();

        IShareService shareService = (IShareService) Framework.service("share_service");
        shareService.share(this,shareInfo);
    }

    /**
     * Validates the typed price before any request is made. Empty input returns silently. A value
     * of 0 or below, or 100000 or above, shows a toast. Unparseable text shows the same toast and
     * is also reported. For example, "0.00" is rejected and "99999.99" is sent.
     */
    private void createWxGoodsReceivable() {
        goodsPrice = etGoodsPrice.getText().toString();
        try {
            if(TextUtils.isEmpty(goodsPrice)) {
                return;
            } else if(Float.parseFloat(goodsPrice) <= 0 || Float.parseFloat(goodsPrice) >= 100000){
                WDToastUtils.show(Framework.appContext(), R.string.wechat_collection_warn_wei_gathering_error);
                return;
            }
        } catch (Exception e) {
            WDToastUtils.show(Framework.appContext(), R.string.wechat_collection_warn_wei_gathering_error);
            WDBusinessUtils.dealWithException(e);
            return;
        }
        // Hides the keyboard and captures the note before sending. The loading dialog shown here
        // is dismissed in both onSuccess and onFail.
        WDSystemUtils.hideInputMethod(this, etGoodsPrice);
        mNote = mNoteEdit.getText().toString();
        getDecorViewDelegate().showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("price", goodsPrice);
        params.put("note", mNote);
        // "type" is "1" when the checkbox is ticked and "0" otherwise.
        params.put("type", mCheckBox.isChecked() ? "1" : "0");
        ApiExecManager.getInstance().asyncThorRequest("bjtrade", "CreateWeiPayInfo", "2.0", params, new Callback.DefaultCommonCallback<WxReceivables>() {
            @Override
            public void onSuccess(final WxReceivables wxReceivables) {
                SendStatisticsLog.sendUserLog(LogModule.WECHAT_COLLECTION, R.string.wechat_collection_flurry_010100, null, null);
                // A null reply shows a share-failed toast. A reply with an empty id is treated as
                // a server-side refusal and goes to processErrorType. Otherwise it is shared.
                if (wxReceivables != null) {

                    if(TextUtils.isEmpty(wxReceivables.id)){
                     //如果id为空，即弹出提示弹层
                        processErrorType(wxReceivables);
                    }else{
                        shareToWeixin(wxReceivables);
                    }

                 } else {
                    WDToastUtils.show(Framework.appContext(), R.string.WDSTR_WARN_SHARE_FAILED);
                }
                // The loading dialog is dismissed after every branch, including after an error
                // dialog has been built.
                getDecorViewDelegate().dismissLoadingDialog();
                super.onSuccess(wxReceivables);
            }

            @Override
            public void onFail(IRequestError error) {
                getDecorViewDelegate().dismissLoadingDialog();
                // A null error only dismisses the loading dialog and shows no message.
                if(error != null ) {
                    getDecorViewDelegate().showError(true,true,error.getErrorMsg());
                }
                super.onFail(error);
            }


            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    /**
     * Chooses the prompt from err_type. "1" shows the full-page error view with err_msg. "2" shows
     * a dialog with a fixed confirm label. "3" shows a dialog whose labels come from the reply.
     * Any other value, including null, shows err_msg as a toast.
     */
    private void processErrorType(final WxReceivables wxReceivables){
        if ("1".equals(wxReceivables.err_type)) {
            getDecorViewDelegate().showError(true, true, wxReceivables.err_msg);
        } else if ("2".equals(wxReceivables.err_type)) {
            TextAlertDialog.Builder builder = new TextAlertDialog.Builder(AddWeiGoodsActivity.this);
            builder.setMessage(wxReceivables.err_msg);
            builder.setPositiveButton(getString(R.string.wechat_collection_warn_i_known), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(wxReceivables.err_jump_url)) {
                        // Bridge URLs are handed to the hybrid bridge with this activity as the
                        // page handler. Any other non-empty URL opens in the in-app web page.
                        if (WDBridgeUtil.isBridgeUrl(wxReceivables.err_jump_url)) {
                            WDBridgeUtil.handleBridgeUrl(wxReceivables.err_jump_url, new BridgePageHandler(AddWeiGoodsActivity.this));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", wxReceivables.err_jump_url);
                            WDWebPageHelper.openWebPage(AddWeiGoodsActivity.this, bundle);
                        }
                    }
                }
            });
            // The reply arrives asynchronously, so the dialog is skipped if the activity is
            // already finishing.
            if (!isFinishing()) {
                builder.show();
            }

        } else if ("3".equals(wxReceivables.err_type)) {

            if(wxReceivables.errConfirmText==null){
                // Only null gets the default confirm label, so an empty string from the server is
                // used as it is.
                wxReceivables.errConfirmText="知道了";
            }
            TextAlertDialog.Builder builder = new TextAlertDialog.Builder(AddWeiGoodsActivity.this);
            builder.setMessage(wxReceivables.err_msg);
            // The cancel button is added only when the reply supplies a non-empty label, and it
            // just dismisses the dialog.
            if(wxReceivables.errCancelText != null && !"".equals(wxReceivables.errCancelText)){
                builder.setNegativeButton(wxReceivables.errCancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.setPositiveButton(wxReceivables.errConfirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirm action matches type "2": it jumps to err_jump_url when that is
                    // non-empty and otherwise just closes.
                    if (!TextUtils.isEmpty(wxReceivables.err_jump_url)) {
                        if (WDBridgeUtil.isBridgeUrl(wxReceivables.err_jump_url)) {
                            WDBridgeUtil.handleBridgeUrl(wxReceivables.err_jump_url, new BridgePageHandler(AddWeiGoodsActivity.this));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", wxReceivables.err_jump_url);
                            WDWebPageHelper.openWebPage(AddWeiGoodsActivity.this, bundle);
                        }
                    }
                }
            });
            if (!isFinishing()) {
                builder.show();
            }

        } else {
         // 给Toast
            WDToastUtils.show(Framework.appContext(), wxReceivables.err_msg);
        }
    }

    /**
     * Click span that replaces the HTML link in the explanation text.
     */
    private class ExplainUrlSpan extends ClickableSpan {
        private String url;

        public ExplainUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and applies the wd_color_tele colour.
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.wd_color_tele));
        }

        @Override
        public void onClick(View widget) {
            // Opens only a link equal to mExplainUrl, passing the tip string as the page title.
            // Any other URL is ignored.
            if (mExplainUrl.equals(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.wechat_collection_warn_tip2));
                bundle.putString("url", url);
                WDWebPageHelper.openWebPage(AddWeiGoodsActivity.this, bundle);
            }
        }
    }
}
