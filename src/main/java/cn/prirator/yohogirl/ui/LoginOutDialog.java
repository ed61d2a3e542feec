/*
 * Shows a two-button confirmation dialog in the given theme and sizes its texts through
 * MetricsUtil once the layout is inflated. Either button passes its own label to
 * LoginOutDialogListener.RefreshLoginOut and then dismisses the dialog, so the caller tells the
 * buttons apart by comparing that label with the string resources.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * 注销确认弹框
 *
 * Asks whether to log out. It logs out nothing itself: the text of the tapped button
 * (R.string.setting_submit or R.string.setting_cancel) goes to the listener.
 */
public class LoginOutDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView txtTips;
    private Button btnOk;
    private Button btnCancel;

    private LoginOutDialogListener listener;

    public interface LoginOutDialogListener {
        /**
         * Called with the tapped button's displayed text, before dismiss() runs, so the dialog is
         * still on screen during the call.
         */
        public void RefreshLoginOut(String clickBtn);
    }

    public LoginOutDialog(Context context, int theme, LoginOutDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_out_dialog);

        txtTips = (TextView) findViewById(R.id.loginout_tips);
        btnOk = (Button) findViewById(R.id.loginout_ok);
        btnCancel = (Button) findViewById(R.id.loginout_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // All three sizes go through MetricsUtil.getCurrentTextSize, so they follow the current
        // screen metrics rather than fixed values.
        txtTips.setTextSize(MetricsUtil.getCurrentTextSize(54));
        btnOk.setTextSize(MetricsUtil.getCurrentTextSize(45));
        btnCancel.setTextSize(MetricsUtil.getCurrentTextSize(45));
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler. The cast to Button holds because only btnOk and
        // btnCancel are registered, and the label is the only thing that tells them apart.
        listener.RefreshLoginOut(((Button) view).getText().toString());
        dismiss();
    }
}
