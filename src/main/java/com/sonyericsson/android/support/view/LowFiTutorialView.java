/*
 * Shows one low-fi tutorial a step at a time: the title, the step's description, a step counter,
 * back and next buttons, and an illustration that is either an image or a page in a WebView. The
 * constructor looks up every widget once. populate(ILowFiItemBO) stores the tutorial and its
 * steps, and the private populate() draws the step at mCurrentStep. Back and next clicks move
 * mCurrentStep, update the buttons and redraw. Online tutorials take their illustrations from the
 * app cache folder "lowfi", while offline ones use packaged drawables or raw resources.
 * releaseResources drops both illustration views, and later renders skip them because of null
 * checks.
 */
package com.sonyericsson.android.support.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiStepItemBO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * ViewSet for an individual tutorial.
 */
public class LowFiTutorialView extends ViewSet implements View.OnClickListener {
    private static final String TAG = LowFiTutorialView.class.getSimpleName();

    /**
     * Tutorial title label.
     */
    private TextView mTitle;

    /**
     * Tutorial current step count label.
     */
    private TextView mCurrentStepText;

    /**
     * Tutorial step count label.
     */
    private TextView mStep;

    /**
     * Tutorial step description.
     */
    private TextView mMessage;

    /**
     * Web View for illustration
     */
    private WebView mWebView = null;

    /*
     * Web View Container
     */
    private View mWebViewContainer = null;

    /**
     * Image View for illustration
     */
    private ImageView mImageView = null;

    /**
     * Buttons layout
     */
    private TableLayout mButtonsLayout;

    /**
     * Back button in a layout
     */
    private RelativeLayout mButtonBackLayout;

    /**
     * Next button in a layout
     */
    private RelativeLayout mButtonNextLayout;

    /**
     * Steps layout. Holds the title and steps.
     */
    private LinearLayout mStepLayout;

    /**
     * Layout to make the stepsLayout move to the middle in vertical.
     */
    private RelativeLayout mGapLayout;

    /**
     * The back button.
     */
    private Button mBtnBack;

    /**
     * The next button.
     */
    private Button mBtnNext;

    /**
     * Current tutorial.
     */
    private ILowFiItemBO mLowFiItem;

    /**
     * List of tutorial steps.
     */
    private List<ILowFiStepItemBO> mLowFiStepsList;

    /**
     * Current tutorial step.
     */
    private ILowFiStepItemBO mLowFiStepItem;

    /**
     * Number of steps.
     */
    private int mSteps;

    /**
     * Current step.
     */
    private int mCurrentStep = 0;

    /**
     * Raw resources path.
     */
    private static final String RAW_FOLDER_PATH = "file:///android_res/raw/";

    /**
     * Buffer size for reading cached images.
     */
    private static final int IO_COPY_BUFFER_SIZE = 300000;

    /**
     * Creates a new LowFiTutorialView.
     * 
     * @param viewHolder
     */
    public LowFiTutorialView(final ViewHolder viewHolder) {
        // readResources reads widgets through the mViewHolder inherited from ViewSet, so it must
        // run after super.
        super(viewHolder);

        // Read the resources
        readResources();
    }

    /**
     * Populate method for the tutorial. Sets the info in the view.
     * 
     * @param tutorialItem
     *            the tutorial.
     */
    public void populate(final ILowFiItemBO tutorialItem) {
        // A null item, or an item with a null step list, leaves the previous tutorial and the
        // widgets as they were. mCurrentStep is not reset here, so a newly populated tutorial
        // starts at the old step, clamped to its last step.
        if (tutorialItem != null) {
            mLowFiItem = tutorialItem;
            mLowFiStepsList = mLowFiItem.getSteps();
            if (mLowFiStepsList != null) {
                // mSteps must be set before populate(), which uses it to decide the step counter
                // and the button states.
                mSteps = mLowFiStepsList.size();
                populate();
            }
        }

    }

    /**
     * @return the current step.
     */
    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Set the current step.
     * 
     * @param step
     *            the new step.
     */
    public void setCurrentStep(int step) {
        // Does not redraw; the new step only shows on the next populate or button click.
        mCurrentStep = step;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populate(ResponseObject response) {
        // Only dataObject is used; the response code is ignored, and a null dataObject ends as a
        // no-op in the overload.
        populate((ILowFiItemBO) response.dataObject);
    }

    /**
     * Populate method
     */
    private void populate() {
        // Clamp the current step to the last step
        if (mCurrentStep >= mLowFiStepsList.size()) {
            // For example, with 5 steps and mCurrentStep 7, the view shows step index 4.
            mCurrentStep = mLowFiStepsList.size() - 1;
        }

        // If the stored step is null, nothing on screen is updated for this call.
        mLowFiStepItem = mLowFiStepsList.get(mCurrentStep);

        if (mLowFiStepItem != null) {
            // Set title
            String title = mLowFiItem.getTitle();

            if (null != title && null != mTitle) {
                mTitle.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
            }

            // Set message/description
            String description = mLowFiStepItem.getDescription();

            // A null or blank description leaves the previous step's text in the message view.
            if (null != description && null != mMessage && !description.trim().equals("")) {

                mMessage.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);

                // Pointing left and right focus at the message itself keeps horizontal D-pad moves
                // from leaving it.
                mMessage.setNextFocusLeftId(R.id.tutorial_msg);
                mMessage.setNextFocusRightId(R.id.tutorial_msg);

            }

            // With one step, the counter and buttons are hidden and the title fills the width
            // instead.
            if (mSteps > 1) {
                // Set big step text and visibility
                int step = mLowFiStepItem.getStepNumber();

                if (null != mCurrentStepText) {
                    // Shows the step item's own number, not mCurrentStep + 1. The "" + turns the
                    // int into a String so the CharSequence setText is used, not the resource-id
                    // overload.
                    mCurrentStepText.setText("" + step);
                }

                // Set step text
                if (null != mStep) {
                    mStep.setText("" + mSteps);
                }

                if (mTitle != null) {
                    // Narrows the title to a fixed dimension, leaving room for the step counter.
                    mTitle.setWidth(mViewHolder.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.tutorial_title_text_width));
                }

                // Show the step buttons
                setStepsButtonVisibility(View.VISIBLE);

            } else {

                if (mTitle != null) {
                    ViewGroup.LayoutParams llp = mTitle.getLayoutParams();
                    llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mTitle.setLayoutParams(llp);
                }

                setStepsButtonVisibility(View.GONE);
            }

            // Set illustration image/video/gif
            setIlustrationVisibility(mLowFiItem.isOnline());
        }
    }

    /**
     * Read resources of the view.
     */
    private void readResources() {

        mTitle = (TextView) mViewHolder.findViewById(R.id.tutorial_title_txt);
        mMessage = (TextView) mViewHolder.findViewById(R.id.tutorial_msg);
        mCurrentStepText = (TextView) mViewHolder.findViewById(R.id.tutorial_current_step_txt);
        mStep = (TextView) mViewHolder.findViewById(R.id.tutorial_step_txt);
        // The container starts invisible. It is shown when a web page finishes loading, or at once
        // for image steps.
        mWebViewContainer = (View) mViewHolder.findViewById(R.id.webview_container);

        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.INVISIBLE);
        }

        mWebView = ((WebView) mViewHolder.findViewById(R.id.tutorial_webView));

        // Showing the container in onPageFinished hides a web illustration until its page has
        // finished loading.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mWebViewContainer != null) {
                    mWebViewContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        mImageView = (ImageView) mViewHolder.findViewById(R.id.tutorial_imageView);

        mButtonBackLayout = (RelativeLayout) mViewHolder.findViewById(R.id.tutorial_button_back_layout);
        mButtonNextLayout = (RelativeLayout) mViewHolder.findViewById(R.id.tutorial_button_next_layout);
        mGapLayout = (RelativeLayout) mViewHolder.findViewById(R.id.tutorial_gap_layout);
        mButtonsLayout = (TableLayout) mViewHolder.findViewById(R.id.tutorial_arrows_layout);
        mStepLayout = (LinearLayout) mViewHolder.findViewById(R.id.tutorial_step_layout);

        mBtnBack = (Button) mViewHolder.findViewById(R.id.tutorial_button_back);
        // Both buttons share this listener; buttonClicked tells them apart by identity.
        mBtnBack.setOnClickListener(this);
        mBtnNext = (Button) mViewHolder.findViewById(R.id.tutorial_button_next);
        mBtnNext.setOnClickListener(this);

    }

    /**
     * Method to get a image drawable either from local resources or cache.
     * 
     * @return drawable.
     */
    private Drawable getDrawable() {
        // For an online tutorial, the cached file is read whole into memory in 300000-byte chunks
        // and decoded. Otherwise a packaged drawable is looked up by the image name without its
        // extension. Every failure path logs and returns null.
        FileInputStream fis = null;
        ByteArrayInputStream is = null;
        byte[] imageData = null;
        Drawable drawable = null;
        // A step with no image URL yields a null drawable.
        String localImageResource = mLowFiStepItem.getImageURL();

        if (localImageResource != null) {
            if (mLowFiItem.isOnline()) {
                String filePath = mLowFiItem.findResourceID(mLowFiStepItem);
                // The cached file sits in the "lowfi" folder under the cache directory, named by
                // findResourceID for this step.
                File appCache = new File(((Context) mViewHolder).getCacheDir().getAbsolutePath()
                        + "/lowfi");
                try {
                    fis = new FileInputStream(new File(appCache, filePath));
                    byte[] buffer = new byte[IO_COPY_BUFFER_SIZE];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int count;
                    // read returns -1 at the end of the file, which ends the loop.
                    while ((count = fis.read(buffer)) > 0) {
                        bos.write(buffer, 0, count);
                    }
                    imageData = bos.toByteArray();
                    // An empty file is logged and gives a null drawable.
                    if (imageData.length > 0) {
                        is = new ByteArrayInputStream(imageData);
                        drawable = Drawable.createFromStream(is, filePath);
                    } else {
                        Log.e(TAG, "Could not load Lowfi image");
                    }

                } catch (Exception ee) {
                    // Any exception, including a missing cache file, is logged, and the method
                    // returns null.
                    Log.e(TAG, "Could not load Lowfi image", ee);

                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // the other.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                            Log.e(TAG, "Could not close byte input stream. ", ex);
                        }
                    }

                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception ex) {
                            Log.e(TAG, "Could not close file input stream. ", ex);
                        }
                    }
                }
            } else {

                // Get name of the resource without extension
                String assetName = getResourceName(localImageResource);

                // getIdentifier returns 0 when no drawable of that name exists in the app's
                // package.
                int id = mViewHolder.getContext().getResources()
                        .getIdentifier(assetName, "drawable", mViewHolder.getContext().getPackageName());

                if (id == 0) {
                    Log.e(TAG, "Could not find image: " + localImageResource);
                } else {
                    drawable = mViewHolder.getContext().getResources().getDrawable(id);
                }

            }
        }

        return drawable;
    }

    /**
     * Change illustration visibility.
     */
    private void setIlustrationVisibility(boolean isOnlineResource) {

        // Image steps empty and hide the web view and show a drawable. All other steps load the
        // web view and hide the image.
        if (mLowFiStepItem.isImageResource()) {

            if (mWebView != null) {
                mWebView.clearAnimation();
                mWebView.clearCache(false);
                mWebView.clearView();
                mWebView.destroyDrawingCache();
                mWebView.stopLoading();
                // Plugins and JavaScript are switched off, and an empty URL is loaded, before the
                // web view is hidden for image steps.
                mWebView.getSettings().setPluginsEnabled(false);
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.loadUrl("");
                mWebView.setVisibility(View.GONE);
            }

            if (mImageView != null) {
                // Set image
                mImageView.clearAnimation();
                mImageView.destroyDrawingCache();
                // The old background is cleared first, so a null drawable leaves no image from the
                // previous step.
                mImageView.setBackgroundDrawable(null);

                Drawable drawable = getDrawable();

                if (drawable != null) {
                    mImageView.setBackgroundDrawable(drawable);
                    mImageView.setVisibility(View.VISIBLE);
                }

            }

            if (mWebViewContainer != null) {
                // Shown at once, because no page load will trigger onPageFinished for an image
                // step.
                mWebViewContainer.setVisibility(View.VISIBLE);
            }

        } else {

            // Web view
            if (mWebView != null) {
                mWebView.clearAnimation();
                mWebView.clearCache(false);
                mWebView.clearView();
                mWebView.destroyDrawingCache();
                mWebView.stopLoading();

                // Route focus from the web view to the message
                mWebView.setNextFocusDownId(R.id.tutorial_msg);
                mWebView.setNextFocusUpId(R.id.tutorial_msg);
                mWebView.setNextFocusLeftId(R.id.tutorial_msg);
                mWebView.setNextFocusRightId(R.id.tutorial_msg);
                mWebView.setClickable(false);
                mWebView.setFocusableInTouchMode(false);
                mWebView.setSelected(false);

                // Pass focus on to the message
                mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mMessage.requestFocus();
                        }
                    }
                });

                // Web illustrations run with plugins and JavaScript enabled and without scroll
                // bars.
                mWebView.getSettings().setPluginsEnabled(true);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setVerticalScrollBarEnabled(false);

                if (isOnlineResource) {
                    String filePath = mLowFiItem.findResourceID(mLowFiStepItem);
                    File videoFile = new File(((Context) mViewHolder).getCacheDir().getAbsolutePath()
                            + "/lowfi/" + filePath);
                    Uri videoFullPath = Uri.fromFile(videoFile);
                    mWebView.loadUrl(videoFullPath.toString());
                } else {
                    mWebView.loadUrl(RAW_FOLDER_PATH + mLowFiStepItem.getImageURL());
                }

                mWebView.setVisibility(View.VISIBLE);
            }

            // Image view
            if (mImageView != null) {

                mImageView.clearAnimation();
                mImageView.destroyDrawingCache();
                mImageView.setBackgroundDrawable(null);
                // The image view is hidden and its old background is dropped for web steps.
                mImageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Change the step button visibility.
     * 
     * @param visibility
     *            the visibility.
     */
    private void setStepsButtonVisibility(int visibility) {

        if (null != mButtonBackLayout) {
            mButtonBackLayout.setVisibility(visibility);
        }

        if (null != mButtonNextLayout) {
            mButtonNextLayout.setVisibility(visibility);
        }

        if (null != mButtonsLayout) {
            mButtonsLayout.setVisibility(visibility);
        }

        if (null != mStepLayout) {
            mStepLayout.setVisibility(visibility);
        }

        // Runs after the layouts are shown or hidden, so the per-end button rules override the
        // shared visibility.
        changeButtonsState();
    }

    /**
     * Change the state of the buttons.
     */
    private void changeButtonsState() {


        // The gap shows by default and is hidden only on middle steps.
        if (mGapLayout != null) {
            mGapLayout.setVisibility(View.VISIBLE);
        }

        // On the first step, Back is hidden and Next takes focus.
        if (mCurrentStep == 0) {
            mButtonBackLayout.setVisibility(View.GONE);
            mBtnNext.requestFocus();
        } else {

            mBtnBack.setEnabled(true);
            mBtnBack.setFocusable(true);
            mBtnBack.setFocusableInTouchMode(false);
            mButtonBackLayout.setVisibility(View.VISIBLE);
        }

        // On the last step, Next is hidden and Back takes focus. With one step, both checks hold,
        // though the layouts are already GONE.
        if (mCurrentStep == mSteps - 1) {
            mButtonNextLayout.setVisibility(View.GONE);
            mBtnBack.requestFocus();
        } else {

            mBtnNext.setEnabled(true);
            mBtnNext.setFocusable(true);
            mBtnNext.setFocusableInTouchMode(false);
            mButtonNextLayout.setVisibility(View.VISIBLE);
        }

        // For example, with 4 steps the gap is hidden on indexes 1 and 2 and shown on 0 and 3.
        if (mCurrentStep != 0 && mCurrentStep != mSteps - 1) {
            if (mGapLayout != null) {
                mGapLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * When a step button is clicked.
     * 
     * @param v
     */
    private void buttonClicked(View v) {
        // The index is not bounds-checked here. The UI stays in range because the Back and Next
        // layouts are GONE at the ends, and GONE views receive no clicks.
        if (v.equals(mBtnBack)) {
            mCurrentStep--;
        } else if (v.equals(mBtnNext)) {
            mCurrentStep++;
        }
        changeButtonsState();
        // populate redraws the new step and, for multi-step tutorials, reapplies the button states
        // through setStepsButtonVisibility.
        populate();

    }

    /**
     * Get the resource name from the image string.
     * 
     * @param localImageResource
     *            string in the format image.extension
     * @return resource name (image), or null if there is no extension
     */
    private String getResourceName(String localImageResource) {

        int index;
        String assetName = null;

        if (localImageResource != null) {
            // Remove extension. Find the "." and store the string until
            // then
            index = localImageResource.lastIndexOf('.');

            // Requires a dot after the first character: "step1.png" gives "step1", while "step1"
            // and ".png" give null.
            if (index > 0) {
                assetName = localImageResource.substring(0, index);
            }

        }

        return assetName;
    }

    @Override
    public void onClick(View v) {
        // Only the back and next buttons register this listener.
        buttonClicked(v);
    }

    /**
     * Releasing resources explicitly. Should be called while tab changes
     * because,for web view and image view the cached bitmap/views
     * is not removed.
     */
    public void releaseResources() {

        // After release, both fields are null, and setIlustrationVisibility skips the image and
        // web parts on later renders.
        if (mImageView != null) {
            mImageView.clearAnimation();
            mImageView.destroyDrawingCache();
            mImageView.setBackgroundDrawable(null);
            mImageView = null;
        }

        if (mWebView != null) {
            mWebView.clearAnimation();
            mWebView.clearCache(false);
            mWebView.clearView();
            mWebView.destroyDrawingCache();
            mWebView.stopLoading();
            // A destroyed WebView cannot be reused, so the field is cleared right after.
            mWebView.destroy();
            mWebView = null;
        }
    }



}
