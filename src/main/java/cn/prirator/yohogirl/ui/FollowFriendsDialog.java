/*
 * Shows a dialog with three platform images and a done button, and reports which platform was
 * touched. The three-argument constructor supplies the theme and listener. onCreate inflates the
 * layout, initView binds the views and registers the dialog as the touch listener for all four
 * controls, and initParams scales sizes, margins and text from design units. Touching one of the
 * images first passes that platform's key string to the listener. Touching any of the four
 * controls then dismisses the dialog.
 */
package cn.prirator.yohogirl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirator.yohogirl.R;
import cn.prirator.yohogirl.util.MetricsUtil;

/**
 * 关注平台选择弹框
 *
 */
public class FollowFriendsDialog extends Dialog implements View.OnTouchListener {

    private Context context;

    private RelativeLayout rlFollowFriends;

    private TextView tvFollowTitle;
    private View vFollowDevideLine;
    private TextView tvFollowTips;

    private LinearLayout llPlatform;
    private Button btnFollowDone;
    private ImageView imgFollowSina;
    private ImageView imgFollowIns;
    private ImageView imgFollowFacebook;
    private View vFollowBottomLine;

    /**
     * Must be set before an image is touched, because onTouch calls it without a check; the
     * one-argument constructor leaves it unset.
     */
    public FollowFriendsDialogListener listener;

    public interface FollowFriendsDialogListener {
        /**
         * Receives one of the three keys "follow_platform_sina", "follow_platform_ins" or
         * "follow_platform_facebook".
         */
        public void RefreshFollowFriends(String content);
    }

    public FollowFriendsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public FollowFriendsDialog(Context context, int theme, FollowFriendsDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_friends_dialog);
        initView();
        initParams();
    }

    private void initView() {
        rlFollowFriends = (RelativeLayout) findViewById(R.id.follow_friends);
        tvFollowTitle = (TextView) findViewById(R.id.follow_us_title);
        vFollowDevideLine = findViewById(R.id.follow_devide_line);
        tvFollowTips = (TextView) findViewById(R.id.follow_dialog_tips);
        llPlatform = (LinearLayout) findViewById(R.id.platform_linear);
        btnFollowDone = (Button) findViewById(R.id.follow_platform_done);
        imgFollowSina = (ImageView) findViewById(R.id.follow_platform_sina);
        imgFollowIns = (ImageView) findViewById(R.id.follow_platform_ins);
        imgFollowFacebook = (ImageView) findViewById(R.id.follow_platform_facebook);
        vFollowBottomLine = findViewById(R.id.follow_bottom_line);

        imgFollowSina.setOnTouchListener(this);
        imgFollowIns.setOnTouchListener(this);
        imgFollowFacebook.setOnTouchListener(this);
        // The done button is registered too, so touching it dismisses the dialog without calling
        // the listener.
        btnFollowDone.setOnTouchListener(this);
    }

    private void initParams() {
        // The numbers are design units that the helpers below turn into pixels; only the dimension
        // named by each helper is changed.
        setLayoutParamsHeight(vFollowDevideLine, 2);
        setLayoutParamsHeight(vFollowBottomLine, 2);
        setLayoutParamsWidth(rlFollowFriends, 900);
        setLayoutParamsHeight(llPlatform, 75);
        setLayoutParamsHeight(btnFollowDone, 150);
        // The margins go through MetricsUtil rather than raw pixels, so spacing scales the same
        // way as the sizes.
        MetricsUtil.setMargins(tvFollowTitle, 165, 70, 0, 0);
        MetricsUtil.setMargins(vFollowDevideLine, 105, 72, 105, 0);
        MetricsUtil.setMargins(tvFollowTips, 165, 160, 0, 0);
        MetricsUtil.setMargins(llPlatform, 0, 100, 0, 0);
        MetricsUtil.setMargins(vFollowBottomLine, 0, 150, 0, 0);
        tvFollowTitle.setTextSize(MetricsUtil.getCurrentTextSize(60));
        tvFollowTips.setTextSize(MetricsUtil.getCurrentTextSize(54));
        btnFollowDone.setTextSize(MetricsUtil.getCurrentTextSize(45));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The done button has no case here, so its touch only reaches the dismiss below.
        switch (view.getId()) {
            case R.id.follow_platform_sina:
                listener.RefreshFollowFriends("follow_platform_sina");
                break;
            case R.id.follow_platform_ins:
                listener.RefreshFollowFriends("follow_platform_ins");
                break;
            case R.id.follow_platform_facebook:
                listener.RefreshFollowFriends("follow_platform_facebook");
                break;
        }
        // onTouch fires for the first motion event of a touch, which is the press itself, so the
        // dialog closes at the press rather than after a full tap.
        dismiss();
        // Returning false does not consume the event, so the view's own touch handling still runs.
        return false;
    }


    private void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width and height are scaled separately; for example, with a scaled height of 150 and
        // density 240, the height is (int)(150*240/160.0) = 225 pixels.
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }

    private void setLayoutParamsHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width is left as the layout defined it; this helper changes only the height.
        layoutParams.height = (int) (MetricsUtil.getCurrentHeightSize(height) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }

    private void setLayoutParamsWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is left as the layout defined it; this helper changes only the width.
        layoutParams.width = (int) (MetricsUtil.getCurrentWidthSize(width) * MetricsUtil.CURRENT_DENSITY / 160.0);
        view.setLayoutParams(layoutParams);
    }

}
