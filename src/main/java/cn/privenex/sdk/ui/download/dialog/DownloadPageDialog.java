/*
 * Shows an ad's app as a full-screen dialog whose bottom board slides up with the app icon, name,
 * a score row, three random tag badges and a download bar. The constructor builds the views
 * through initView, and show posts showBoard to the main handler so the board animates in once the
 * window is up. Tapping the area above the board or the drawer handle runs hideBoard, which slides
 * the board down and then dismisses the dialog. pBoard, pBoardHeight and isBoardShow are shared by
 * these methods, and dismiss resets isBoardShow so the board can animate in again on a later show.
 */
package cn.privenex.sdk.ui.download.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.CoreConstant;
import cn.privenex.sdk.common.imageloader.ImageLoaderHelper;
import cn.privenex.sdk.common.ui.ExTextView;
import cn.privenex.sdk.common.ui.RoundRectButton;
import cn.privenex.sdk.incite.video.RatingLayout;
import cn.privenex.sdk.ui.download.IProgressIndicator;
import cn.privenex.sdk.ui.download.ProgressIndicatorDialog;
import cn.privenex.sdk.ui.download.trigger.DownloadTrigger;
import cn.privenex.sdk.ui.json2view.view.helper.util.Gradient;
import cn.privenex.sdk.ui.json2view.view.view.overrideview.DownloadBar2;
import cn.privenex.sdk.ui.json2view.view.view.overrideview.ExImageView2;
import cn.privenex.sdk.utils.HandlerUtil;
import cn.privenex.sdk.utils.PixelUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Random;
import java.util.Set;

public class DownloadPageDialog extends ProgressIndicatorDialog {

    /**
     * Pool of seven labels that getRandomTag draws distinct badges from.
     */
    private List<String> mRandomTag = Arrays.asList("星选APP", "无病毒", "用户保障", "放心装", "装机必备", "人工亲测", "官方应用");
    private DownloadPageConfig mConfig;

    public DownloadPageDialog(@NonNull Context context, AdsObject adsObject) {
        super(context);
        // The layout is created first so initView can add views to it before it becomes the
        // content view.
        DownloadPageLayout root = new DownloadPageLayout(context);
        initView(context, adsObject, root);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a transparent background and MATCH_PARENT size, the dialog covers the whole screen,
        // and the empty area above the board stays visible and tappable.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void initView(@NonNull Context context, AdsObject adsObject, DownloadPageLayout root) {

        mConfig = new DownloadPageConfig();

        String memberid = (String) adsObject.getStash("memberid");
        // The board height is 500/640 of the screen height; on a 1280-pixel-tall screen that is
        // 1280 * 500 / 640 = 1000 pixels. Integer division truncates any fraction.
        pBoardHeight = CoreConstant.SCR_HEIGHT * 500 / 640;

        // topView's ABOVE rule refers to this id, so topView fills exactly the space over the
        // board.
        int id = 10001;
        pBoard = new RelativeLayout(context);
        pBoard.setId(id);
        // The board starts hidden and pushed down by its full height, which is the start point of
        // the slide-up in showBoard.
        pBoard.setVisibility(View.GONE);
        pBoard.setTranslationY(pBoardHeight);
        RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pBoardHeight);
        boardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(pBoard, boardParams);


        root.initDrag(pBoard, this);
        View topView = new View(context);

        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topParams.addRule(RelativeLayout.ABOVE, id);
        root.addView(topView, topParams);

        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard();
            }
        });

        ExImageView2 bgView = new ExImageView2(context);
        bgView.setRadius(20);
        bgView.setExcludeCorner(2);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pBoard.addView(bgView, bgParams);
        ImageLoaderHelper.with().url(mConfig.getBgUrl()).into(bgView);

        //遮罩层
        View maskView = new View(context);
        // The mask is a square as wide as the screen and pinned to the board's bottom, so its
        // transparent-to-dark gradient darkens only the lower part of the background image.
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(CoreConstant.SCR_WIDTH, CoreConstant.SCR_WIDTH);
        maskParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        //gradient_color="#00000000-#66000000" style="LINEAR_GRADIENT" orientation="TOP_BOTTOM" gradient_radius="0"
        GradientDrawable drawable = Gradient.builder(context)
                .colors("#00000000-#66000000")
                .gradientType("LINEAR_GRADIENT")
                .orientation("TOP_BOTTOM")
                .gradientRadius("0")
                .buildGradientDrawable();

        ViewCompat.setBackground(maskView, drawable);

        pBoard.addView(maskView, maskParams);


        ImageView drawerView = new ImageView(context);


        int padding = PixelUtils.dp2px(context, 10);
        ImageLoaderHelper.with().url("https://cdn.example/imgstatic/download_page_drawer.png").into(drawerView);
        int width = PixelUtils.dp2px(context, 44);
        int height = PixelUtils.dp2px(context, 26);
        RelativeLayout.LayoutParams drawerParams = new RelativeLayout.LayoutParams(width, height);
        drawerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pBoard.addView(drawerView, drawerParams);
        // Ten dp of padding on each side of the 44 x 26 dp box leaves a 24 x 6 dp area for the
        // image, while the whole box still responds to taps.
        drawerView.setPadding(padding, padding, padding, padding);

        drawerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard();
            }
        });


        View desBoard = getDesBoard(context, adsObject);
        RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The details block starts 210/640 of the screen height below the board's top; for
        // example, 1280 * 210 / 640 = 420 pixels.
        desParams.topMargin = CoreConstant.SCR_HEIGHT * 210 / 640;
        pBoard.addView(desBoard, desParams);

        DownloadBar2 downloadBar2 = new DownloadBar2(context);
        downloadBar2.setTextSize(16);
        downloadBar2.setStyle("land_page");
        downloadBar2.setAdsObject(adsObject);
        DownloadTrigger.TriggerProperty triggerProperty = new DownloadTrigger.TriggerProperty();
        triggerProperty.setBgColor(Color.parseColor("#D4D4D4"));
        triggerProperty.setRadius(PixelUtils.dp2px(context, 6));
        triggerProperty.setTextSize(PixelUtils.dp2px(context, 16));
        triggerProperty.setProgressColor(Color.parseColor("#00C882"));
        triggerProperty.setTextColor(Color.WHITE);
        downloadBar2.setTriggerProperty(triggerProperty);

        int barWidth = PixelUtils.dp2px(context, 240);
        int barHeight = PixelUtils.dp2px(context, 44);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(barWidth, barHeight);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.bottomMargin = PixelUtils.dp2px(context, 16);
        barParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downloadBar2.setLayoutParams(barParams);


        // Called after the style, ads object and trigger property are set; the trigger below is
        // read only after this call.
        downloadBar2.downLoadInit();

        pBoard.addView(downloadBar2);
        downloadBar2.getDownloadTrigger().canPause = true;
        // Replaces the trigger's click handling, so a tap starts the download through adsObject
        // and passes downloadBar2 along with it.
        downloadBar2.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsObject.doStartDownload(v.getContext(), downloadBar2);
            }
        });
    }


    @Override
    public void show() {
        super.show();
        // Posting defers showBoard until the current main-thread work finishes, so the window is
        // shown before the slide-up begins.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showBoard();
            }
        });
    }

    protected int pBoardHeight;
    protected RelativeLayout pBoard;
    /**
     * Stops showBoard from starting a second slide-up while the board is already shown. Only
     * dismiss sets it back to false.
     */
    protected boolean isBoardShow = false;

    private void showBoard() {
        if (pBoard != null && !isBoardShow) {
            isBoardShow = true;
            pBoard.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(pBoard, "translationY", pBoardHeight, 0);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        }
    }

    /**
     * Each call starts a fresh slide-down from 0 to pBoardHeight. When the animation ends, the
     * board is set to GONE and the dialog is dismissed, so it closes only after the board has slid
     * out.
     */
    protected void hideBoard() {
        if (pBoard != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(pBoard, "translationY", 0, pBoardHeight);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    pBoard.setVisibility(View.GONE);
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the flag lets a later show animate the board in again.
        isBoardShow = false;
    }

    private View getDesBoard(Context context, AdsObject adsObject) {
        LinearLayout desBoard = new LinearLayout(context);
        desBoard.setGravity(Gravity.CENTER_HORIZONTAL);
        desBoard.setOrientation(LinearLayout.VERTICAL);

        ExImageView2 iconView = new ExImageView2(context);
        int iconWidth = PixelUtils.dp2px(context, 80);
        int iconHeight = PixelUtils.dp2px(context, 80);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        desBoard.addView(iconView, iconParams);
        iconView.setRadius(16);

        String icon = "";
        // Falls back to a default icon when native_material is missing or its app_logo is null or
        // empty.
        if (adsObject.native_material != null) {
            icon = adsObject.native_material.app_logo;
        }

        if (TextUtils.isEmpty(icon)) {
            icon = "https://cdn.example/imgstatic/dialog_app_icon_default.png";
        }
        ImageLoaderHelper.with().url(icon).into(iconView);

        ExTextView textView = new ExTextView(context);
        textView.setTextSize(22);
        String appName = adsObject.getAppName();
        // A null or empty app name is replaced by fixed default text.
        if (TextUtils.isEmpty(appName)) {
            appName = "精选应用";
        }
        textView.setText(appName);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = PixelUtils.dp2px(context, 6);
        nameParams.bottomMargin = PixelUtils.dp2px(context, 6);
        desBoard.addView(textView, nameParams);


        View scoreView = getAppScore(context);
        desBoard.addView(scoreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View tagView = getAppTag(context);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.topMargin = PixelUtils.dp2px(context, 12);
        desBoard.addView(tagView, tagParams);


        return desBoard;
    }

    protected View getAppTag(Context context) {
        LinearLayout tagLayout = new LinearLayout(context);
        tagLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // A HashSet keeps the tags distinct, so getRandomTag fills it with exactly three different
        // labels. The set's iteration order, not the order drawn, decides the badge order.
        Set<String> tag = new HashSet<>();
        getRandomTag(tag);

        int paddingT = PixelUtils.dp2px(context, 3);
        int paddingLR = PixelUtils.dp2px(context, 5);
        int paddingB = PixelUtils.dp2px(context, 3);


        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        // The transparent divider only provides a 5 dp gap; SHOW_DIVIDER_MIDDLE places it between
        // neighbouring badges and not at the ends. The height of 10 is in raw pixels.
        shapeDrawable.setIntrinsicWidth(PixelUtils.dp2px(context, 5));
        shapeDrawable.setIntrinsicHeight(10);
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        tagLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tagLayout.setDividerDrawable(shapeDrawable);

        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tag.size(); i++) {
            // tag.toArray() is rebuilt on each pass just to read element i. Every badge shares the
            // one tagParams object.
            RoundRectButton tagButton = new RoundRectButton.Build(context)
                    .text((String) tag.toArray()[i])
                    .textColor(Color.WHITE)
                    .fillColor(mConfig.getTagBgColor())
                    .padding(paddingLR, paddingT, paddingLR, paddingB)
                    .build();
            tagLayout.addView(tagButton, tagParams);

        }
        return tagLayout;
    }

    /**
     * Each call adds one random label and recurses until the set holds three. A duplicate draw
     * adds nothing, so the number of calls varies. The pool must hold at least three distinct
     * labels for the recursion to end.
     */
    protected void getRandomTag(Set<String> tag) {
        Random random = new Random();
        int pos = random.nextInt(mRandomTag.size());
        tag.add(mRandomTag.get(pos));
        if (tag.size() < 3) {
            getRandomTag(tag);
        }
    }

    /**
     * Works like the overload above but stops at num labels. A num of zero or less still adds one
     * label, and a num above the pool's seven distinct labels never ends.
     */
    protected void getRandomTag(Set<String> tag, int num) {
        Random random = new Random();
        int pos = random.nextInt(mRandomTag.size());
        tag.add(mRandomTag.get(pos));
        if (tag.size() < num) {
            getRandomTag(tag, num);
        }
    }

    private View getAppScore(Context context) {
        LinearLayout scoreLayout = new LinearLayout(context);
        ExTextView exTextView = new ExTextView(context);
        // The score text and the 5.0 passed to initView are fixed values, not taken from the ad.
        exTextView.setText("4.8分");
        exTextView.setTextColor(Color.WHITE);
        exTextView.setTextSize(12);
        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreParams.rightMargin = PixelUtils.dp2px(context, 4);
        scoreLayout.addView(exTextView, scoreParams);
        //激励视频星星评分
        RatingLayout ratingLayout = new RatingLayout(context);
        // The lit-star image comes from mConfig, so it must be set before initView builds the
        // stars.
        ratingLayout.setLightStarUrl(mConfig.getStarUrl());
        ratingLayout.setStarWidth(PixelUtils.dp2px(context, 14));
        ratingLayout.initView(context, 5.0);
        scoreLayout.addView(ratingLayout);
        return scoreLayout;
    }

    /**
     * Like the next three overrides, this is empty; download state on the board is shown by the
     * DownloadBar2 instead.
     */
    @Override
    public void setProgress(float progress) {

    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState state, float progress) {

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public void bindDownloadListener(String url) {
    }
}
