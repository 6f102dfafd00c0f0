package ch.jalvivio.ui.view.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ch.jalvivio.fragrances.R;

/**
 * A row of stars showing a rating from minimumStars to numStars in steps of stepSize. Each star is
 * drawn as the filled drawable clipped from the left by the star's filled fraction, over the empty
 * drawable clipped from the right. Unless it is an indicator, a tap or (when scrollable) a drag sets
 * the rating; with clearRatingEnabled, tapping the current rating again clears it to the minimum.
 * Written in Java so Kotlin callers may use both the property and the setter forms.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int CLIP_LEVEL_MAX = 10000;

    private int numStars;
    private float minimumStars;
    private float rating;
    private int starWidth;
    private int starHeight;
    private int starPadding;
    private float stepSize;
    private boolean isIndicator;
    private boolean rateByTap;
    private boolean rateByDrag;
    private boolean clearRatingEnabled;
    private int emptyDrawableRes;
    private int filledDrawableRes;
    private OnRatingChangeListener onRatingChangeListener;

    private float downX;
    private float downY;
    private float ratingAtDown;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar, defStyleAttr, 0);
        numStars = Math.max(1, a.getInt(R.styleable.BaseRatingBar_srb_numStars, 5));
        stepSize = a.getFloat(R.styleable.BaseRatingBar_srb_stepSize, 1f);
        if (stepSize <= 0f || stepSize > 1f) stepSize = 1f;
        minimumStars = clamp(a.getFloat(R.styleable.BaseRatingBar_srb_minimumStars, 0f), 0f, numStars);
        starWidth = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        starHeight = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
        starPadding = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starPadding, 0);
        isIndicator = a.getBoolean(R.styleable.BaseRatingBar_srb_isIndicator, false);
        rateByTap = a.getBoolean(R.styleable.BaseRatingBar_srb_clickable, true);
        rateByDrag = a.getBoolean(R.styleable.BaseRatingBar_srb_scrollable, true);
        clearRatingEnabled = a.getBoolean(R.styleable.BaseRatingBar_srb_clearRatingEnabled, true);
        emptyDrawableRes = a.getResourceId(R.styleable.BaseRatingBar_srb_drawableEmpty, R.drawable._ic_star_empty);
        filledDrawableRes = a.getResourceId(R.styleable.BaseRatingBar_srb_drawableFilled, R.drawable._ic_star_dark_blue);
        float initialRating = a.getFloat(R.styleable.BaseRatingBar_srb_rating, 0f);
        a.recycle();

        setOrientation(HORIZONTAL);
        buildStars();
        applyRating(initialRating, false);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        applyRating(rating, false);
    }

    public int getEmptyDrawableRes() {
        return emptyDrawableRes;
    }

    public void setEmptyDrawableRes(int emptyDrawableRes) {
        this.emptyDrawableRes = emptyDrawableRes;
        buildStars();
    }

    public int getFilledDrawableRes() {
        return filledDrawableRes;
    }

    public void setFilledDrawableRes(int filledDrawableRes) {
        this.filledDrawableRes = filledDrawableRes;
        buildStars();
    }

    public void setClearRatingEnabled(boolean clearRatingEnabled) {
        this.clearRatingEnabled = clearRatingEnabled;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = event.getY();
                ratingAtDown = rating;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rateByDrag) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    applyRating(ratingAt(x), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean isTap = Math.abs(x - downX) < starSlop() && Math.abs(event.getY() - downY) < starSlop();
                if (isTap && rateByTap) {
                    float tapped = ratingAt(x);
                    boolean clear = clearRatingEnabled && tapped == ratingAtDown;
                    applyRating(clear ? minimumStars : tapped, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Movement smaller than a fifth of a star still counts as a tap. */
    private float starSlop() {
        return getChildCount() > 0 && getChildAt(0).getWidth() > 0 ? getChildAt(0).getWidth() / 5f : 1f;
    }

    /** The rating a touch at x selects: the star under x, filled up to x, rounded up to a step. */
    private float ratingAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout star = (FrameLayout) getChildAt(i);
            if (x < star.getRight()) {
                float fraction = star.getWidth() > 0 ? clamp((x - star.getLeft()) / star.getWidth(), 0f, 1f) : 1f;
                float steps = (float) Math.ceil((i + fraction) / stepSize);
                return clamp(steps * stepSize, minimumStars, numStars);
            }
        }
        return numStars;
    }

    private void applyRating(float newRating, boolean fromUser) {
        float value = clamp(newRating, minimumStars, numStars);
        boolean changed = value != rating;
        rating = value;
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout star = (FrameLayout) getChildAt(i);
            int filledLevel = (int) (clamp(rating - i, 0f, 1f) * CLIP_LEVEL_MAX);
            ((ImageView) star.getChildAt(0)).setImageLevel(CLIP_LEVEL_MAX - filledLevel);
            ((ImageView) star.getChildAt(1)).setImageLevel(filledLevel);
        }
        if (changed && onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, rating, fromUser);
        }
    }

    /** (Re)creates the stars: each a frame holding the empty layer (child 0) under the filled one. */
    private void buildStars() {
        removeAllViews();
        for (int i = 0; i < numStars; i++) {
            FrameLayout star = new FrameLayout(getContext());
            star.setPadding(starPadding, starPadding, starPadding, starPadding);
            star.addView(layer(emptyDrawableRes, Gravity.END));
            star.addView(layer(filledDrawableRes, Gravity.START));
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        applyRating(rating, false);
    }

    private ImageView layer(int drawableRes, int clipGravity) {
        ImageView layer = new ImageView(getContext());
        Drawable drawable = drawableRes != 0 ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        if (drawable != null) {
            layer.setImageDrawable(new ClipDrawable(drawable, clipGravity, ClipDrawable.HORIZONTAL));
        }
        layer.setLayoutParams(new FrameLayout.LayoutParams(starWidth, starHeight));
        return layer;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
