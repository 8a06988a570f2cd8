/*
 * Wraps each screen's layout in a frame built in code: setContentView stacks an optional title bar
 * over a body holding the content and, if asked for, a status view over it. Subclasses pick the
 * parts and give the title; they then drive the right-hand action, a progress dialog and error
 * messages through the inner delegate, which uses the views setContentView stored, so its view
 * methods work only after that call.
 */
package com.fenvolin.jalbelor.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.jalbelor.wechat.collection.R;

/** Base of the screens: a title bar above the layout, a load-status view over it. */
public abstract class BaseActivity extends Activity {

    /**
     * One delegate per screen; as an inner class it reads and writes this activity's views and
     * dialog.
     */
    private final DecorViewDelegate mDecorViewDelegate = new DecorViewDelegate();
    private View mContent;
    private TextView mStatusView;
    private TextView mRightView;
    private ProgressDialog mLoadingDialog;

    protected boolean isNeedTitleBar() {
        return true;
    }

    protected boolean isNeedLoadStatusView() {
        return false;
    }

    protected abstract String getCustomerTitle();

    public DecorViewDelegate getDecorViewDelegate() {
        return mDecorViewDelegate;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // the body's FrameLayout gives it its default match-parent size.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View content) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (isNeedTitleBar()) {
            LinearLayout titleBar = new LinearLayout(this);
            // Plain numbers: pixels for padding, scaled points for setTextSize.
            titleBar.setPadding(32, 24, 32, 24);
            TextView title = new TextView(this);
            title.setId(R.id.title_bar_title);
            title.setTextSize(18);
            title.setText(getCustomerTitle());
            // Width 0 with weight 1 gives the title all room the action leaves, pushing the action
            // to the right end; -2 is WRAP_CONTENT.
            titleBar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
            mRightView = new TextView(this);
            mRightView.setId(R.id.title_bar_right);
            // Hidden until addRightTextView gives it text and a listener.
            mRightView.setVisibility(View.GONE);
            titleBar.addView(mRightView);
            root.addView(titleBar);
        }
        FrameLayout body = new FrameLayout(this);
        // Kept so showError can hide and restore the content.
        body.addView(mContent = content);
        if (isNeedLoadStatusView()) {
            mStatusView = new TextView(this);
            mStatusView.setId(R.id.load_status_view);
            mStatusView.setGravity(Gravity.CENTER);
            mStatusView.setVisibility(View.GONE);
            // Added after the content, so the FrameLayout draws it on top.
            body.addView(mStatusView);
        }
        // Height 0 with weight 1 makes the body fill whatever the title bar leaves; -1 is
        // MATCH_PARENT.
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        super.setContentView(root);
    }

    /** Drives the title bar's action, the loading dialog and the load-status view. */
    public class DecorViewDelegate {

        // Shows the action, which keeps the state setRightViewEnabled gave it.
        public void addRightTextView(String text, View.OnClickListener listener) {
            // mRightView exists only if isNeedTitleBar was true when setContentView ran; otherwise
            // this throws.
            mRightView.setText(text);
            mRightView.setOnClickListener(listener);
            mRightView.setVisibility(View.VISIBLE);
        }

        public void setRightViewEnabled(boolean enabled) {
            mRightView.setEnabled(enabled);
        }

        public void showLoadingDialog() {
            // One dialog at a time: a call while one is open does nothing.
            if (mLoadingDialog == null) {
                mLoadingDialog = ProgressDialog.show(BaseActivity.this, null, null, true);
            }
        }

        public void dismissLoadingDialog() {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                // Cleared so the next showLoadingDialog opens a new dialog.
                mLoadingDialog = null;
            }
        }

        /** Shows the message; hideContent hides the screen, tapToClose lets a tap close it. */
        public void showError(boolean hideContent, boolean tapToClose, String message) {
            // Needs isNeedLoadStatusView to have been true, or mStatusView is null.
            mStatusView.setText(message);
            mStatusView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the content's space, so the centred message covers the same area.
            mContent.setVisibility(hideContent ? View.INVISIBLE : View.VISIBLE);
            // Null also removes a tap handler an earlier call set, so this message stays up.
            mStatusView.setOnClickListener(!tapToClose ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStatusView.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
