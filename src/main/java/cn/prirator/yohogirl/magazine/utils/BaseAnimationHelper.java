/*
 * Builds Android view animations from ActionInfo records for show, hide and move actions, mapping
 * design coordinates to screen pixels with the scale and offsets in PublicFunction. getAnimation
 * is the entry point: it picks a fade through getFadeInAnimation for show or hide, or a
 * translate-plus-scale set through getMoveAnimation for a move. It also attaches an end listener
 * that commits the final state, because view animations only change how the view is drawn. That
 * state is visibility for show and hide, and RelativeLayout margins and size for a move. Two
 * static fields hold a fallback view size shared by every call, while getScaleAnimation and
 * setTranslateAnimation are instance helpers that build zoom and slide animations anchored to an
 * edge, corner or centre chosen by a ZoomType.
 */
package cn.prirator.yohogirl.magazine.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum.ActionType;
import cn.prirator.yohogirl.model.ConstEnum.FadeType;
import cn.prirator.yohogirl.model.ConstEnum.RelativeType;
import cn.prirator.yohogirl.model.ConstEnum.TransitionType;
import cn.prirator.yohogirl.model.ConstEnum.ZoomType;
import cn.prirator.yohogirl.utils.PublicFunction;
import cn.yohoutils.Logger;

public class BaseAnimationHelper {

    /**
     * Fallback size shared by every view: each field is taken from the first view passed to
     * getAnimation while it is still zero. A move's end listener uses it when the view reports a
     * zero size.
     */
    static int original_width = 0, original_height = 0;

    public static Animation getAnimation(final View view,
                                         ActionInfo actionInfo,
                                         AnimationListener listener) {
        // The capture runs before the null check, so even a call with no ActionInfo can fix the
        // fallback size.
        if (original_width == 0)
            original_width = view.getWidth();
        if (original_height == 0)
            original_height = view.getHeight();
        if(actionInfo == null){
            return null;
        }
        // A view left GONE by an earlier hide would not draw its animation, so it is shown first;
        // the hide listener sets GONE again once the fade ends.
        view.setVisibility(View.VISIBLE);
        long durationMillis = actionInfo.getDuration();
        long delay = actionInfo.getDelay();
        TransitionType transtionType = actionInfo.getTransType();
        ActionType actionType = actionInfo.getActionType();

        Animation animation = null;
        // End handler shared by all action types; it reads actionType and actionInfo captured from
        // this call, so each returned animation carries its own copy.
        AnimationListener listener1 =new AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                if(actionType == ActionType.ACTIONTYPE_SHOW){
                    view.setVisibility(View.VISIBLE);
                }else if(actionType == ActionType.ACTIONTYPE_HIDE){
                    view.setVisibility(View.GONE);
                }else if(actionType == ActionType.ACTIONTYPE_MOVE){
                        // Same screen-pixel target as the move branch below: design value times
                        // mScaling plus offset, e.g. dest_x 100, mScaling 1.5, widthOffset 20
                        // gives left 170.
                        float left = actionInfo.getDest_x()*PublicFunction.mScaling+PublicFunction.widthOffset;
                        float top  = actionInfo.getDest_y()*PublicFunction.mScaling+PublicFunction.heightOffset;
                        
                        int   width  = (int) (actionInfo.getDest_w()*PublicFunction.mScaling);
                        int   height = (int) (actionInfo.getDest_h()*PublicFunction.mScaling);
                        
                        Logger.i("123", "left:toXDelta002： "+left+" top:"+top);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();  
                        
                        // Container is the screen minus the offset on both sides; e.g. screen
                        // width 1080, widthOffset 20 gives 1040, and with left 170 and width 300
                        // the right margin is 1040 - 470 = 570.
                        int containerWidth = PublicFunction.mScreenWidth - PublicFunction.widthOffset*2;
                        int containerHeight = PublicFunction.mScreenHeight - PublicFunction.heightOffset*2;
                        int margin = 0;
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        
                        // With a positive target size the right and bottom margins come from the
                        // new size; otherwise they come from the width and height already in the
                        // layout params.
                        if(width > 0 && height > 0){
                            margin = containerWidth - ((int)left + width);
                            int buttom = containerHeight - ((int)top + height);
                            lp.setMargins((int)left, (int)top, margin, buttom);
                        }else{
                            lp.setMargins((int)left, (int)top, containerWidth - ((int)left+lp.width), 
                                containerHeight - ((int)top+lp.height));  
                        }

                        // The fill-after transform still holds the view at its animated spot, so
                        // it is cleared before the new margins place it; keeping it would add the
                        // move a second time.
                        view.clearAnimation();
                        if(width > 0 && height > 0){
                            lp.width = width;
                            lp.height = height;
                        }else{
                            // Without a target size the view keeps its current size; if that reads
                            // as zero, the static fallback size is used and the view is hidden
                            // rather than shown at a guessed size.
                            lp.width = view.getWidth();
                            lp.height = view.getHeight();
                            if(lp.width==0 || lp.height==0){
                                lp.width = original_width;
                                lp.height = original_height;
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                        view.setLayoutParams(lp);
                        view.measure(lp.width, lp.height);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
            
        };
        // Show maps to fade-in and hide to fade-out, both for TRANSTYPE_FADE and for any other
        // transition type reaching the default branch.
        if(actionType == ActionType.ACTIONTYPE_SHOW || actionType == ActionType.ACTIONTYPE_HIDE){
            switch(transtionType){
                case TRANSTYPE_FADE:
                    FadeType fadeType = null;
                    switch(actionType){
                        case ACTIONTYPE_SHOW:
                            fadeType = FadeType.FADEIN;
                            break;
                        case ACTIONTYPE_HIDE:
                            fadeType = FadeType.FADEOUT;
                            break;
                    }
                    animation = getFadeInAnimation(fadeType, durationMillis, delay, listener1);
                    break;
                // Zoom transitions build nothing here, so a show or hide with these types returns
                // null after the view has been made visible.
                case TRANSTYPE_ZOOMOUT:
                case TRANSTYPE_ZOOMIN:
                    break;
                default:
                    FadeType fadeType1 = null;
                    switch(actionType){
                        case ACTIONTYPE_SHOW:
                            fadeType1 = FadeType.FADEIN;
                            break;
                        case ACTIONTYPE_HIDE:
                            fadeType1 = FadeType.FADEOUT;
                            break;
                    }
                    animation = getFadeInAnimation(fadeType1, durationMillis, delay, listener1);
                    break;
            }
        }else if(actionType == ActionType.ACTIONTYPE_MOVE){
            // The scale runs from the current size (factor 1), and the translation is measured
            // from the view's current left and top.
            float fromWidth = 1;
            float fromHeight = 1;
            float fromXDelta = view.getLeft();
            float fromYDelta = view.getTop();
            Logger.i("123", "left:fromXDelta001： "+fromXDelta+" top:"+fromYDelta);
            float left = actionInfo.getDest_x()*PublicFunction.mScaling+PublicFunction.widthOffset;
            float top  = actionInfo.getDest_y()*PublicFunction.mScaling+PublicFunction.heightOffset;
            float
                    width = actionInfo.getDest_w()*PublicFunction.mScaling,
                    height = actionInfo.getDest_h()*PublicFunction.mScaling;

            // Worked case: target left 170 and view left 50 give a delta of 120; dest_w 200 at
            // mScaling 1.5 is 300 px, over a measured width of 150 that is toW 2, and the delta
            // becomes 60.
            float toXDelta = (int) left;
            float toYDelta = (int) top;
            // Ratio of target size to measured size; it stays 0 when the view has not been
            // measured yet.
            float toW = view.getMeasuredWidth()==0?0: width/view.getMeasuredWidth();
            float toH = view.getMeasuredHeight()==0?0: height/view.getMeasuredHeight();
            Logger.i("123", "left:toXDelta001： "+toXDelta+" top:"+toYDelta);
            boolean isScale = true;
            
            toXDelta -= fromXDelta;
            toYDelta -= fromYDelta;
            // A dest width or height of -1 means keep the size, so only the translation runs and
            // the deltas stay in plain pixels.
            if(actionInfo.getDest_w()==-1 || actionInfo.getDest_h()==-1){
                isScale = false;
            }else if(toW!=0 || toH!=0){
                // the translation runs inside the scaled set, so compensate for the scale
                toXDelta /= toW;
                toYDelta /= toH;
            }
            // Duration grows with the screen scale, e.g. 400 ms at mScaling 1.5 becomes 600 ms.
            durationMillis = (long)(durationMillis*PublicFunction.mScaling);
            AnimationSet aniSet = getMoveAnimation(0, toXDelta, 0, toYDelta,
                    fromWidth, toW,
                    fromHeight, toH, 
                    isScale, durationMillis, delay, listener1);
            animation = aniSet;
            
        }
        return animation;
    }
    
    /**
     * Fades from transparent to opaque or back; the listener is attached only when given.
     */
    public static AlphaAnimation getFadeInAnimation(FadeType fade, long durationMillis, long delay, 
            AnimationListener listener){
        AlphaAnimation a = null;
        switch(fade){
            case FADEIN:
                a =  new AlphaAnimation(0,1);
                break;
            case FADEOUT:
                a = new AlphaAnimation(1,0);
                break;
        }
        if(listener != null){
            a.setAnimationListener(listener);
        }
        // Durations of 100 ms or less become 300 ms, and a negative delay becomes no delay.
        a.setDuration(durationMillis<=100?300:durationMillis);
        a.setStartOffset(delay<0?0:delay);
        return a;
    }
    
    /**
     * Pivot type 1 is Animation.RELATIVE_TO_SELF, so pivot values are fractions of the view's own
     * size: 0 is the left or top edge, 1 the right or bottom, .5 the centre. Zoom-in grows from 0
     * to 1, zoom-out shrinks from 1 to 0.
     */
    public ScaleAnimation getScaleAnimation(boolean isZoomIn, ZoomType zommType, long durationMillis, long delay, AnimationListener listener){
        ScaleAnimation a = null;
        switch(zommType){
            case ZOOMTYPE_FROM_LEFTTOP:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, 0, 
                        1, 0);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, 0, 
                            1, 0);
                break;
            // The four-argument constructor pivots at the view's top-left, and only the vertical
            // factor changes, so the top edge stays fixed.
            case ZOOMTYPE_FROM_TOP:
                if(isZoomIn)
                    a =  new ScaleAnimation(1, 1, 0, 1);
                else
                    a = new ScaleAnimation(1, 1, 1, 0);
                break;
            case ZOOMTYPE_FROM_LEFT:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 1, 1);
                else
                    a = new ScaleAnimation(1, 0, 1, 1);
                break;
            case ZOOMTYPE_FROM_RIGHTTOP:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, 1, 
                        1, 0);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, 1, 
                            1, 0);
                break;
            case ZOOMTYPE_FROM_RIGHT:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 1, 1, 
                        1, 1, 
                        1, 1);
                else
                    a = new ScaleAnimation(1, 0, 1, 1, 
                            1, 1, 
                            1, 1);
                break;
            case ZOOMTYPE_FROM_LEFTBOTTOM:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, 0, 
                        1, 1);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, 0, 
                            1, 1);
                break;
            case ZOOMTYPE_FROM_BOTTOM:
                if(isZoomIn)
                    a =  new ScaleAnimation(1, 1, 0, 1, 
                        1, 1, 
                        1, 1);
                else
                    a = new ScaleAnimation(1, 1, 1, 0, 
                            1, 1, 
                            1, 1);
                break;
            case ZOOMTYPE_FROM_RIGHTBOTTOM:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, 1, 
                        1, 1);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, 1, 
                            1, 1);
                break;
            case ZOOMTYPE_FROM_CENTER:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, .5f, 
                        1, .5f);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, .5f, 
                            1, .5f);
                break;
            case ZOOMTYPE_FROM_TOPCENTER:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, .5f, 
                        1, 0);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, .5f, 
                            1, 0);
                break;
            case ZOOMTYPE_FROM_RIGHTCENTER:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, 1, 
                        1, .5f);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, 1, 
                            1, .5f);
                break;
            case ZOOMTYPE_FROM_LEFTCENTER:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, 0, 
                        1, .5f);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, 0, 
                            1, .5f);
                break;
            case ZOOMTYPE_FROM_BOTTOMCENTER:
                if(isZoomIn)
                    a =  new ScaleAnimation(0, 1, 0, 1, 
                        1, .5f, 
                        1, 0);
                else
                    a = new ScaleAnimation(1, 0, 1, 0, 
                            1, .5f, 
                            1, 0);
                break;
        }

        // Fill-after keeps the end scale once the animation stops; the duration floor here is 100
        // ms, not the 300 ms used for fades.
        a.setFillAfter(true);
        if(listener != null){
            a.setAnimationListener(listener);
        }
        a.setDuration(durationMillis<=100?100:durationMillis);
        a.setStartOffset(delay<0?0:delay);
        return a;
    }
    
    /**
     * Slides the view in from, or out to, a position one full size away in the direction the
     * ZoomType names; centre variants reuse the left, right, top or bottom moves.
     */
    public TranslateAnimation setTranslateAnimation(boolean isIn, RelativeType FromrelativeType, RelativeType TorelativeType, ZoomType zommType, 
            long durationMillis, long delay, AnimationListener listener){
        float fromXValue=0,fromYValue=0,toXValue=0,toYValue=0;
        int fromXType,fromYType,toXType,toYType;
        // The end where the view rests (the target when sliding in, the start when sliding out) is
        // always relative to the view itself with value 0; only the far end may be measured
        // against the parent.
        if(isIn){
            toXType = toYType = Animation.RELATIVE_TO_SELF;
            if(FromrelativeType == RelativeType.RELATIVE_TO_PARENT){
                fromXType = fromYType = Animation.RELATIVE_TO_PARENT;
            }else{
                fromXType = fromYType = Animation.RELATIVE_TO_SELF;
            }
        }else{
            fromXType = fromYType = Animation.RELATIVE_TO_SELF;
            if(TorelativeType == RelativeType.RELATIVE_TO_PARENT){
                toXType = toYType = Animation.RELATIVE_TO_PARENT;
            }else{
                toXType = toYType = Animation.RELATIVE_TO_SELF;
            }
        }
        // Values of ±1 mean one full width or height; e.g. sliding in from the left relative to a
        // 1080 px parent starts 1080 px left of the resting place.
        switch(zommType){
            case ZOOMTYPE_FROM_LEFTTOP:
                if(isIn){
                    fromXValue = -1;
                    fromYValue = -1;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = -1;
                    toYValue = -1;
                }
                break;
            case ZOOMTYPE_FROM_LEFT:
            case ZOOMTYPE_FROM_CENTER:
            case ZOOMTYPE_FROM_LEFTCENTER:
                if(isIn){
                    fromXValue = -1;
                    fromYValue = 0;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = -1;
                    toYValue = 0;
                }
                break;
            case ZOOMTYPE_FROM_RIGHTTOP:
                if(isIn){
                    fromXValue = 1;
                    fromYValue = -1;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = 1;
                    toYValue = -1;
                }
                break;
            case ZOOMTYPE_FROM_RIGHT:
            case ZOOMTYPE_FROM_RIGHTCENTER:
                if(isIn){
                    fromXValue = 1;
                    fromYValue = 0;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = 1;
                    toYValue = 0;
                }
                break;
            case ZOOMTYPE_FROM_LEFTBOTTOM:
                if(isIn){
                    fromXValue = -1;
                    fromYValue = 1;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = -1;
                    toYValue = 1;
                }
                break;
            case ZOOMTYPE_FROM_TOP:
            case ZOOMTYPE_FROM_TOPCENTER:
                if(isIn){
                    fromXValue = 0;
                    fromYValue = -1;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = 0;
                    toYValue = -1;
                }
                break;
            case ZOOMTYPE_FROM_BOTTOM:
            case ZOOMTYPE_FROM_BOTTOMCENTER:
                if(isIn){
                    fromXValue = 0;
                    fromYValue = 1;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = 0;
                    toYValue = 1;
                }
                break;
            case ZOOMTYPE_FROM_RIGHTBOTTOM:
                if(isIn){
                    fromXValue = 1;
                    fromYValue = 1;
                    toXValue = 0;
                    toYValue = 0;
                }else{
                    fromXValue = 0;
                    fromYValue = 0;
                    toXValue = 1;
                    toYValue = 1;
                }
                break;
        }
        TranslateAnimation tranAnim = new TranslateAnimation(fromXType
                , fromXValue, toXType, toXValue, fromYType, fromYValue, 
                toYType, toYValue);
        tranAnim.setFillAfter(true);
        if(listener != null){
            tranAnim.setAnimationListener(listener);
        }
        tranAnim.setDuration(durationMillis<=100?100:durationMillis);
        tranAnim.setStartOffset(delay<0?0:delay);
        return tranAnim;
    }
    
    public static AnimationSet getMoveAnimation(float fromXValue,
            float toXValue, float fromYValue, float toYValue, 
            float fromW, float toW, 
            float fromH, float toH, boolean isScale, long durationMillis, long delay, AnimationListener listener){

        // The set shares one interpolator; the translation takes absolute pixel deltas, and the
        // scale pivots at the view's own top-left, as in the non-centre zoom cases above.
        AnimationSet aniset2 = new AnimationSet(true);  
        TranslateAnimation tranAnim = new TranslateAnimation(fromXValue, toXValue, fromYValue, toYValue);
        // Without scaling the set holds only the translation, so the deltas passed in must already
        // be in unscaled pixels.
        if(isScale){
            ScaleAnimation scaleAnimation = new ScaleAnimation(fromW, toW
                    , fromH, toH,
                    1
                    , 0, 
                    1, 0);

            aniset2.addAnimation(tranAnim);
            aniset2.addAnimation(scaleAnimation); 
        }else{
            aniset2.addAnimation(tranAnim);
        }

        // Fill-after holds the view at its destination until the end listener clears the animation
        // and applies real layout params.
        aniset2.setFillAfter(true);
        if(listener != null){
            aniset2.setAnimationListener(listener);
        }
        // Same limits as the other helpers: at least 100 ms, and no negative start offset.
        aniset2.setDuration(durationMillis<=100?100:durationMillis);
        aniset2.setStartOffset(delay<0?0:delay);
        return aniset2;
    }
}
