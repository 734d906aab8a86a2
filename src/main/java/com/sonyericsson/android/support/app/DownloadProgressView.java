package com.sonyericsson.android.support.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;

import java.text.NumberFormat;

/**
 *
 * View to show progress bar and pacentage value .
 *
 * Download progress view looks like
 *    +-------------------------------------+
 *    |  Title                              |
 *    |                                     |
 *    |                    x/y   Ñ…%        |
 *    |  Progress Bar                       |
 *    |                                     |
 *    |  [Button]                           |
 *    +-------------------------------------+
 *
 */
public class DownloadProgressView extends LinearLayout {
    /**
     * Class-level rule: the "x/y" and percent texts are never set directly. Every setter posts a
     * refresh, so the texts change only when the handler runs, not inside the setter call.
     */
    private final ProgressBar mHorizontalProgress;

    private final TextView mProgressNumber;

    private final String mProgressNumberFormat;

    private final TextView mProgressPercent;

    private final NumberFormat mProgressPercentFormat;

    private final TextView mTitleView;

    private final ImageView mProgressIcon;

    private final Button mButton;

    private Handler mProgressDataUpdateHandler;

    /**
     * Default contructor.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     *
     */
    public DownloadProgressView(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(
                R.layout.progress_bar,
                this);

        mHorizontalProgress =
            (ProgressBar) findViewById(R.id.progress_bar);

        mProgressNumber = (TextView) findViewById(R.id.progress_number_txt);
        // Shows progress before max, e.g. progress 3 with max 7 gives "3/7".
        mProgressNumberFormat = "%d/%d";

        mProgressPercent = (TextView) findViewById(R.id.progress_percent_txt);
        // Percent of the current locale with no decimals, e.g. 3/7 = 0.4286 gives "43%".
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);

        mTitleView = (TextView) findViewById(R.id.title);
        mProgressIcon = (ImageView) findViewById(R.id.titleIcon);
        mButton = (Button) findViewById(R.id.progress_button);

        // The handler must be built after the views are looked up, because it reads them. The
        // no-argument Handler binds to the Looper of the thread running this constructor.
        initializeHandler();
    }

    private void initializeHandler() {
        mProgressDataUpdateHandler = new Handler() {

            @Override
            public void handleMessage(final Message msg) {
                // The message itself carries nothing. Each refresh rereads the bar, so several
                // queued refreshes all show the latest values.
                super.handleMessage(msg);
                // update percent
                final String percentNumber = mProgressPercentFormat
                        .format(getPercentValue());

                final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                mProgressNumber.setText(getProgressNumber());
                final SpannableString spannableString = new SpannableString(
                        percentNumber);
                final int length = spannableString.length();
                // Bolds the whole percent string, from 0 to its length.
                spannableString.setSpan(styleSpan, 0, length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProgressPercent.setText(spannableString);
            }
        };
    }

    private double getPercentValue() {
        final int max = mHorizontalProgress.getMax();
        final int progress = mHorizontalProgress.getProgress();

        double value = 0;
        // A max of 0 shows "0%" instead of dividing by zero.
        if (0 != max) {
            // Cast to double first so that 3/7 gives 0.4286 rather than integer 0.
            value = (double) progress / (double) max;
        }

        return value;
    }

    private String getProgressNumber() {
        final int max = mHorizontalProgress.getMax();
        final int progress = mHorizontalProgress.getProgress();

        String format = null;
        format = String.format(mProgressNumberFormat, progress, max);

        return format;
    }

    /**
     * Set the view's title.
     *
     * @param title String to set
     */
    public void setTitle(final String title) {
        // The title view may be absent from the layout; then the call does nothing.
        if ( mTitleView != null ) {
            mTitleView.setText(title);
        }
    }

    /**
     * Set the view's title icon.
     *
     * @param resId
     *            Id of the drawable to set
     */
    public void setProgressIcon(final int resId) {
        if ( mProgressIcon != null ) {
            mProgressIcon.setImageResource(resId);
            mProgressIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the view's max value.
     *
     * @param max the maximum set
     */
    public void setMax(final int max) {
        if ( mHorizontalProgress != null ) {
            mHorizontalProgress.setMax(max);
            onProgressChanged();
        }
    }

    /**
     * Set the view's button text and click listener.
     *
     * @param buttonText the String resource to use as the button text
     * @param listener The OnClickListener to use
     */
    public void setButton(final int buttonText, final View.OnClickListener listener) {
        if ( mButton != null ) {
            mButton.setText(buttonText);
            mButton.setOnClickListener(listener);
        }
    }

    /**
     * Set the view's progress value.
     *
     * @param progress the progress set
     */
    public void setProgress(final int progress) {
        if ( mHorizontalProgress != null ) {
            mHorizontalProgress.setProgress(progress);
            onProgressChanged();
        }
    }

    /**
     * Sets the view's secondary progress value.
     *
     * @param secondaryProgress the secondaryProgress set
     */
    public void setSecondaryProgress(final int secondaryProgress) {
        if ( mHorizontalProgress != null ) {
            mHorizontalProgress.setSecondaryProgress(secondaryProgress);
            // Secondary progress does not appear in the texts, but it still triggers a refresh.
            onProgressChanged();
        }
    }

    private void onProgressChanged() {
        if (mProgressDataUpdateHandler != null) {
            mProgressDataUpdateHandler.sendEmptyMessage(0);
        }
    }
}
