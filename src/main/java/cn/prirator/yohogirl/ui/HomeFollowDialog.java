/*
 * Asks the user to confirm following one platform, chosen by an int code given to the constructor.
 * onCreate inflates the layout, then initView binds the views, sets the platform label from the
 * code and attaches click listeners to the two buttons. initMetrics then scales the margins and
 * button heights. Pressing OK converts the code into a platform key string, passes it to the
 * listener and dismisses. Cancel only dismisses.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * HOME页面打开关注页面的弹框
 *
 */
public class HomeFollowDialog extends Dialog implements View.OnTouchListener, View.OnClickListener {

    private Context context;

    private TextView txtTips;

    private TextView txtPlatform;

    private View followLine;

    private Button btnOk;
    private Button btnCancel;

    /**
     * The code 0, 1 or 2 selects the Weibo, Instagram or Facebook label; any other code leaves the
     * layout's label text, and OK then reports the Facebook key.
     */
    private int platform;
    private HomeFollowDialogListener homeFollowDialogListener;

    /**
     * This constructor leaves platform at 0 and the listener null, so pressing OK needs the
     * three-argument constructor.
     */
    public HomeFollowDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HomeFollowDialog(Context context, int theme, int platform, HomeFollowDialogListener homeFollowDialogListener) {
        super(context, theme);
        this.context = context;
        this.platform = platform;
        this.homeFollowDialogListener = homeFollowDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_follow_dialog);
        initView();
        initMetrics();
    }

    private void initView() {
        txtTips = (TextView) findViewById(R.id.home_follow_tips);
        txtPlatform = (TextView) findViewById(R.id.platform_txt);
        followLine = findViewById(R.id.follow_line);
        btnOk = (Button) findViewById(R.id.follow_ok);
        btnCancel = (Button) findViewById(R.id.follow_cancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Reading platform here works because the constructor sets it before onCreate calls
        // initView.
        switch (platform) {
            case 0://微博
                txtPlatform.setText(context.getResources().getString(R.string.follow_sina));
                break;
            case 1://INS
                txtPlatform.setText(context.getResources().getString(R.string.follow_instagram));
                break;
            case 2://FACEBOOK
                txtPlatform.setText(context.getResources().getString(R.string.follow_facebook));
                break;
        }
    }

    private void initMetrics() {
        // Only the top margins change; for example, the tip text is offset 200 design units and
        // the divider 300.
        MetricsUtil.setMargins(txtTips, 0, 200, 0, 0);
        MetricsUtil.setMargins(followLine, 0, 300, 0, 0);
        setLayoutParamsHeight(btnOk, 150);
        setLayoutParamsHeight(btnCancel, 150);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_ok:
                // The codes map to keys as follows: 0 gives "follow_platform_sina", 1 gives
                // "follow_platform_ins", and any other value falls through to
                // "follow_platform_facebook".
                if (platform == 0) { // 微博
                    homeFollowDialogListener.RefreshFollowDialog("follow_platform_sina");
                } else if (platform == 1) { //INS
                    homeFollowDialogListener.RefreshFollowDialog("follow_platform_ins");
                } else { //FACEBOOK
                    homeFollowDialogListener.RefreshFollowDialog("follow_platform_facebook");
                }
                dismiss();
                break;
            case R.id.follow_cancel:
                dismiss();
                break;
        }
    }

    public interface HomeFollowDialogListener {
        /**
         * The content argument is one of the three platform key strings built in onClick.
         */
        public void RefreshFollowDialog(String content);
    }


    private void setLayoutParamsHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the height is converted; for example, a scaled height of 150 at a density of 320
        // gives (int)(150*320/160.0) = 300 pixels.
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }
}
