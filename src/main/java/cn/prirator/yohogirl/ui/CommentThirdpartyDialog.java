/*
 * Shows the comment-login dialog. onCreate inflates the layout, wires the three platform images
 * and the done button to one click handler, and scales the text sizes. A tap on a platform passes
 * its key string to the listener, and every tap then dismisses the dialog.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * 评论登录方式选择弹框
 *
 * Offers the QQ, Sina Weibo and Yoho account logins. It logs in nothing itself: the key of the
 * tapped login ("comment_qq_platfrom", "comment_sina_platfrom" or "comment_yoho_platfrom") goes to
 * the listener. The done button only closes the dialog.
 */
public class CommentThirdpartyDialog extends Dialog implements View.OnClickListener {

    private TextView txtTitle;
    private TextView txtTips;
    private ImageView imgQQ;
    private ImageView imgSina;
    private ImageView imgYoho;
    private Button btnDone;

    /**
     * Given in the constructor and used on every platform tap. onClick does not check it for null.
     */
    private CommentThirdpartyDialogListener listener;

    public interface CommentThirdpartyDialogListener {
        public void RefreshCommentThirdparty(String platformType);
    }

    /**
     * theme is the style resource handed on to Dialog.
     */
    public CommentThirdpartyDialog(Context context, int theme, CommentThirdpartyDialogListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_third_party_dialog);

        txtTitle = (TextView) findViewById(R.id.login_comment_title);
        txtTips = (TextView) findViewById(R.id.login_comment_dialog_tips);
        imgQQ = (ImageView) findViewById(R.id.login_comment_platform_qq);
        imgSina = (ImageView) findViewById(R.id.login_comment_platform_sina);
        imgYoho = (ImageView) findViewById(R.id.login_comment_platform_yoho);
        btnDone = (Button) findViewById(R.id.login_comment_platform_done);
        imgQQ.setOnClickListener(this);
        imgSina.setOnClickListener(this);
        imgYoho.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        // Each view gets its own base value scaled through MetricsUtil. setTextSize(float) reads
        // the result in sp.
        txtTitle.setTextSize(MetricsUtil.getCurrentTextSize(60));
        txtTips.setTextSize(MetricsUtil.getCurrentTextSize(54));
        btnDone.setTextSize(MetricsUtil.getCurrentTextSize(45));
    }

    @Override
    public void onClick(View view) {
        // The done button matches no case, so it reaches only the dismiss below.
        switch (view.getId()) {
            case R.id.login_comment_platform_qq:
                listener.RefreshCommentThirdparty("comment_qq_platfrom");
                break;
            case R.id.login_comment_platform_sina:
                listener.RefreshCommentThirdparty("comment_sina_platfrom");
                break;
            case R.id.login_comment_platform_yoho:
                listener.RefreshCommentThirdparty("comment_yoho_platfrom");
                break;
        }
        // Dismissal follows the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }
}
