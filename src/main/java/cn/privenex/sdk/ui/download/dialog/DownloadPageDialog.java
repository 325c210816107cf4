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

/**
 * Full-screen transparent dialog with a bottom board that slides up on show and slides down before
 * dismissing. The progress and listener overrides do nothing.
 */
public class DownloadPageDialog extends ProgressIndicatorDialog {

    private List<String> mRandomTag = Arrays.asList("星选APP", "无病毒", "用户保障", "放心装", "装机必备", "人工亲测", "官方应用");
    private DownloadPageConfig mConfig;

    public DownloadPageDialog(@NonNull Context context, AdsObject adsObject) {
        super(context);
        DownloadPageLayout root = new DownloadPageLayout(context);
        initView(context, adsObject, root);
        setContentView(root);
        // Transparent window background and full-screen size let the top area show through and
        // catch taps outside the board.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void initView(@NonNull Context context, AdsObject adsObject, DownloadPageLayout root) {

        mConfig = new DownloadPageConfig();

        String memberid = (String) adsObject.getStash("memberid");
        // The board takes 500/640 of the screen height; for example, a screen 1280 tall gives a
        // board 1000 tall.
        pBoardHeight = CoreConstant.SCR_HEIGHT * 500 / 640;

        // The fixed id lets topView be placed ABOVE the board in the RelativeLayout.
        int id = 10001;
        pBoard = new RelativeLayout(context);
        pBoard.setId(id);
        pBoard.setVisibility(View.GONE);
        // The board starts one full height below its resting place and hidden, so showBoard can
        // slide it from pBoardHeight to 0.
        pBoard.setTranslationY(pBoardHeight);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pBoardHeight);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(pBoard, layoutParams1);


        // Dragging is wired to the board and this dialog, so drag handling can hide it through the
        // dialog.
        root.initDrag(pBoard, this);
        View topView = new View(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, id);
        root.addView(topView, layoutParams);

        // A tap above the board closes the dialog through the slide-down animation, not by
        // dismissing at once.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard();
            }
        });

        ExImageView2 exImageView = new ExImageView2(context);
        exImageView.setRadius(20);
        exImageView.setExcludeCorner(2);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pBoard.addView(exImageView, layoutParams8);
        ImageLoaderHelper.with().url(mConfig.getBgUrl()).into(exImageView);

        //遮罩层
        View maskView = new View(context);
        // The mask is square, screen width on each side, anchored to the board bottom, darkening
        // the lower part of the background image.
        RelativeLayout.LayoutParams layoutParams88 = new RelativeLayout.LayoutParams(CoreConstant.SCR_WIDTH, CoreConstant.SCR_WIDTH);
        layoutParams88.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        //gradient_color="#00000000-#66000000" style="LINEAR_GRADIENT" orientation="TOP_BOTTOM" gradient_radius="0"
        GradientDrawable drawable = Gradient.builder(context)
                .colors("#00000000-#66000000")
                .gradientType("LINEAR_GRADIENT")
                .orientation("TOP_BOTTOM")
                .gradientRadius("0")
                .buildGradientDrawable();

        ViewCompat.setBackground(maskView, drawable);

        pBoard.addView(maskView, layoutParams88);


        ImageView imageView = new ImageView(context);


        int padding = PixelUtils.dp2px(context, 10);
        ImageLoaderHelper.with().url("https://cdn.example/imgstatic/download_page_drawer.png").into(imageView);
        int width = PixelUtils.dp2px(context, 44);
        int height = PixelUtils.dp2px(context, 26);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pBoard.addView(imageView, layoutParams2);
        imageView.setPadding(padding, padding, padding, padding);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard();
            }
        });


        View view = getDesBoard(context, adsObject);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The description block starts at 210/640 of the screen height from the board top.
        layoutParams3.topMargin = CoreConstant.SCR_HEIGHT * 210 / 640;
        pBoard.addView(view, layoutParams3);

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

        int width2 = PixelUtils.dp2px(context, 240);
        int height2 = PixelUtils.dp2px(context, 44);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width2, height2);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.bottomMargin = PixelUtils.dp2px(context, 16);
        layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downloadBar2.setLayoutParams(layoutParams4);


        // Setup runs after the style, ads object, trigger property and layout params are set, and
        // before the bar is added to the board.
        downloadBar2.downLoadInit();

        pBoard.addView(downloadBar2);
        downloadBar2.getDownloadTrigger().canPause = true;
        downloadBar2.getDownloadTrigger().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the trigger starts the download with the bar as its progress target;
                // canPause, set just above, lets the trigger pause it.
                adsObject.doStartDownload(v.getContext(), downloadBar2);
            }
        });
    }


    @Override
    public void show() {
        // Posting defers the slide-up until after the dialog is shown, so the board animates
        // rather than appearing already in place.
        super.show();
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showBoard();
            }
        });
    }

    protected int pBoardHeight;
    protected RelativeLayout pBoard;
    protected boolean isBoardShow = false;

    private void showBoard() {
        // isBoardShow stops a second show from restarting the slide; dismiss clears it so the
        // board can open again.
        if (pBoard != null && !isBoardShow) {
            isBoardShow = true;
            pBoard.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(pBoard, "translationY", pBoardHeight, 0);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        }
    }

    /**
     * hideBoard does not check isBoardShow, so each call starts a new slide-down that ends in
     * dismiss.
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
                    // The dialog is dismissed only after the slide-down ends, so the board stays
                    // visible while it moves.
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
        isBoardShow = false;
    }

    private View getDesBoard(Context context, AdsObject adsObject) {
        LinearLayout pBoard2 = new LinearLayout(context);
        pBoard2.setGravity(Gravity.CENTER_HORIZONTAL);
        pBoard2.setOrientation(LinearLayout.VERTICAL);

        ExImageView2 exImageView2 = new ExImageView2(context);
        int width8 = PixelUtils.dp2px(context, 80);
        int height8 = PixelUtils.dp2px(context, 80);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(width8, height8);
        pBoard2.addView(exImageView2, layoutParams5);
        exImageView2.setRadius(16);

        // An empty or missing logo falls back to a default icon. Likewise, an empty app name falls
        // back to placeholder text below.
        String icon = "";
        if (adsObject.native_material != null) {
            icon = adsObject.native_material.app_logo;
        }

        if (TextUtils.isEmpty(icon)) {
            icon = "https://cdn.example/imgstatic/dialog_app_icon_default.png";
        }
        ImageLoaderHelper.with().url(icon).into(exImageView2);

        ExTextView textView = new ExTextView(context);
        textView.setTextSize(22);
        String appName = adsObject.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = "精选应用";
        }
        textView.setText(appName);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = PixelUtils.dp2px(context, 6);
        layoutParams2.bottomMargin = PixelUtils.dp2px(context, 6);
        pBoard2.addView(textView, layoutParams2);


        View view = getAppScore(context);
        pBoard2.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view4 = getAppTag(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = PixelUtils.dp2px(context, 12);
        pBoard2.addView(view4, layoutParams3);


        return pBoard2;
    }

    protected View getAppTag(Context context) {
        LinearLayout view4 = new LinearLayout(context);
        view4.setGravity(Gravity.CENTER_HORIZONTAL);
        // A HashSet removes duplicate picks, so getRandomTag keeps drawing until there are three
        // distinct tags. The set has no fixed order, so tag order can vary.
        Set<String> tag = new HashSet<>();
        getRandomTag(tag);

        int paddingT = PixelUtils.dp2px(context, 3);
        int paddingLR = PixelUtils.dp2px(context, 5);
        int paddingB = PixelUtils.dp2px(context, 3);


        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setIntrinsicWidth(PixelUtils.dp2px(context, 5));
        // The divider is a transparent spacer that puts a 5dp gap only between tags.
        shapeDrawable.setIntrinsicHeight(10);
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        view4.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        view4.setDividerDrawable(shapeDrawable);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tag.size(); i++) {
            RoundRectButton textView1 = new RoundRectButton.Build(context)
                    .text((String) tag.toArray()[i])
                    .textColor(Color.WHITE)
                    .fillColor(mConfig.getTagBgColor())
                    .padding(paddingLR, paddingT, paddingLR, paddingB)
                    .build();
            view4.addView(textView1, layoutParams3);

        }
        return view4;
    }

    /**
     * Recurses until the set holds three distinct tags. Duplicate picks add nothing and recurse
     * again. With seven tags this finishes, but a list with fewer than three distinct entries
     * would recurse without end.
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
     * Same as above but for num tags; num above the number of distinct tags never ends.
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
        LinearLayout view3 = new LinearLayout(context);
        ExTextView exTextView = new ExTextView(context);
        // The score text and the rating of 5.0 are fixed; they do not come from the ad.
        exTextView.setText("4.8分");
        exTextView.setTextColor(Color.WHITE);
        exTextView.setTextSize(12);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams4.rightMargin = PixelUtils.dp2px(context, 4);
        view3.addView(exTextView, layoutParams4);
        //激励视频星星评分
        RatingLayout ratingLayout = new RatingLayout(context);
        ratingLayout.setLightStarUrl(mConfig.getStarUrl());
        ratingLayout.setStarWidth(PixelUtils.dp2px(context, 14));
        ratingLayout.initView(context, 5.0);
        view3.addView(ratingLayout);
        return view3;
    }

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
