package com.sonyericsson.android.support.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enhanced {@link AlertDialog} class.
 *
 * {@link PopUpBuilder} class makes it possible to add following elements to
 * dialog.
 * <ul>
 * <li>Checkbox
 * <li>Seekbar
 * <li>Image
 * </ul>
 */
public class PopUpDialog extends AlertDialog {

    /**
     * Constructor.
     *
     * @param context Current context.
     */
    protected PopUpDialog(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context Current context.
     * @param cancelable Indicate whether dialog should be cancelable.
     * @param cancelListener Cancel listener.
     */
    protected PopUpDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Constructor.
     *
     * @param context Current context.
     * @param theme Theme.
     */
    protected PopUpDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Enumeration used for setting PopUp components font size.
     */
    public enum TextSize {
        /**
         * XS.
         */
        EXTRA_SMALL("extra_small"),
        /**
         * S.
         */
        SMALL("small"),
        /**
         * M.
         */
        MEDIUM("medium"),
        /**
         * L.
         */
        LARGE("large"),
        /**
         * XL.
         */
        EXTRA_LARGE("extra_large");

        /**
         * Holds the lowercase key that toString returns, e.g. EXTRA_SMALL gives "extra_small", not
         * the constant name.
         */
        private String mSize;

        private TextSize(String size) {
            mSize = size;
        }

        @Override
        public String toString() {
            return mSize;
        }
    }

    /**
     * Static handler holding only a weak reference, so queued messages do not keep the dialog
     * reachable. mDialog.get() can be null once the dialog is collected, and the listener then
     * receives null.
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 0x2;

        public static final int MSG_DIALOG = 0x1;

        // Reference to Dialog so it is possible to dismiss it after button on
        // it is pressed.
        private final WeakReference<DialogInterface> mDialog;

        /**
         * Default constructor.
         *
         * @param dialog Dialog reference.
         */
        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // obj must be the listener map, and arg1 the clicked button's view id used as the
                // key. An id with no entry gives a null listener and fails on the call.
                case MSG_DIALOG:
                    Map<Integer, OnClickListener> listenersMap = (Map<Integer, OnClickListener>) msg.obj;

                    OnClickListener listener = listenersMap.get(msg.arg1);
                    listener.onClick(mDialog.get(), msg.arg1);
                    break;
                case MSG_DISMISS_DIALOG:
                    // obj must be the dialog to dismiss.
                    DialogInterface dialog = (DialogInterface) msg.obj;
                    dialog.dismiss();
                    break;
                default:
                    // Any other "what" value is rejected.
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * PopUp builder.
     */
    public static class PopUpBuilder extends AlertDialog.Builder {

        private final ButtonClickListener mButtonClick;

        private final Context mContext;

        private Handler mButtonHandler;

        private final Map<Integer, OnClickListener> mButtonListeners;

        /**
         * Template message with obj set to the listener map. It is null until create(), so before
         * that a click dispatches no listener.
         */
        private Message mButtonMessage;

        private CheckBox mCheckBox;

        private List<Button> mButtonList;

        private TextView mMessage;

        private ImageView mMsgIcon;

        private TextView mTitle;

        private ImageView mTitleIcon;

        private float mTitleSize;

        private View mView;

        /**
         * Button click listener.
         */
        private class ButtonClickListener implements View.OnClickListener {

            public DialogInterface mDialogInterface;

            @Override
            public void onClick(View v) {
                Message m = null;
                if (mButtonList.contains(v) && mButtonMessage != null) {
                    // A copy is made per click because a sent Message cannot be sent again. The
                    // copy keeps the target, what and obj of the template.
                    m = Message.obtain(mButtonMessage);
                    m.arg1 = v.getId();
                }
                if (m != null) {
                    m.sendToTarget();
                }

                // Sent after the listener message on the same handler, so the listener runs before
                // the dialog is dismissed.
                mButtonHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG,
                        mDialogInterface).sendToTarget();
            }
        }

        /**
         * Positive Button click listener. This will wrap the positive button
         * click listener set by the PopUp app so that it uses BUTTON_POSITIVE
         * as the button argument.
         */
        private static class ButtonClickPositiveListener implements
                DialogInterface.OnClickListener {

            private final DialogInterface.OnClickListener mListener;

            public ButtonClickPositiveListener(
                    DialogInterface.OnClickListener listener) {
                mListener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }

        /**
         * Negative Button click listener. This will wrap the negative button
         * click listener set by the PopUp app so that it uses BUTTON_NEGATIVE
         * as the button argument.
         */
        private static class ButtonClickNegativeListener implements
                DialogInterface.OnClickListener {

            private final DialogInterface.OnClickListener mListener;

            public ButtonClickNegativeListener(
                    DialogInterface.OnClickListener listener) {
                mListener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        /**
         * Constructor.
         *
         * @param context Context.
         */
        public PopUpBuilder(Context context) {
            super(context);
            mContext = context;
            mButtonClick = new ButtonClickListener();
            mButtonListeners = new HashMap<Integer, OnClickListener>();
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();
            // A new handler is made on each create(), bound to the calling thread's Looper. The
            // click listener and template message are pointed at the newest dialog.
            mButtonHandler = new ButtonHandler(dialog);
            mButtonClick.mDialogInterface = dialog;
            // The message holds the map itself, so buttons added after create() are still found on
            // click.
            mButtonMessage = mButtonHandler.obtainMessage(ButtonHandler.MSG_DIALOG,
                    mButtonListeners);

            return dialog;
        }

        public AlertDialog.Builder setButton(int whichButton, int textId,
                OnClickListener listener) {
            // Listeners are keyed by button view id. The button is wired only if setView(int) ran
            // earlier; otherwise the listener is stored but no button calls it.
            mButtonListeners.put(Integer.valueOf(whichButton), listener);

            if (mButtonList != null) {
                // whichButton is a view id inside mView, not a DialogInterface.BUTTON_* value.
                Button button = (Button) mView.findViewById(whichButton);
                button.setText(textId);
                button.setOnClickListener(mButtonClick);
                mButtonList.add(button);
            }

            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(int textId) {
            // Needs setView(int) first, since mTitle is found there. Uses the size from an earlier
            // setTitleSize call, so that call must come before this one.
            mTitle.setText(textId);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            return this;
        }

        public AlertDialog.Builder setTitle(String text) {
            mTitle.setText(text);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            return this;
        }

        /**
         * Sets size of dialog's title.
         *
         * @param size Text size.
         * @return <code>this</code> for chaining.
         */
        public AlertDialog.Builder setTitleSize(TextSize size) {
            // A null or unmatched size leaves mTitleSize unchanged.
            if (TextSize.EXTRA_SMALL.equals(size)) {
                mTitleSize = mContext.getResources().getDimension(
                        R.dimen.semc_text_size_extra_small);
            } else if (TextSize.SMALL.equals(size)) {
                mTitleSize = mContext.getResources().getDimension(
                        R.dimen.semc_text_size_small);
            } else if (TextSize.MEDIUM.equals(size)) {
                mTitleSize = mContext.getResources().getDimension(
                        R.dimen.semc_text_size_medium);
            } else if (TextSize.LARGE.equals(size)) {
                mTitleSize = mContext.getResources().getDimension(
                        R.dimen.semc_text_size_large);
            } else if (TextSize.EXTRA_LARGE.equals(size)) {
                mTitleSize = mContext.getResources().getDimension(
                        R.dimen.semc_text_size_extra_large);
            }
            return this;
        }

        /**
         * Adds image to title bar.
         *
         * @param iconResId
         *            Image resource's id.
         *
         * @return <code>this</code> for chaining.
         */
        public AlertDialog.Builder setTitleIcon(int iconResId) {
            // Needs setView(int) first; the icon only becomes visible here.
            mTitleIcon.setImageResource(iconResId);
            mTitleIcon.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Set Message ICON.
         *
         * @param iconResID
         *            dialog message icon's resource id.
         * @return <code>this</code> for chaining.
         */
        public AlertDialog.Builder setMessageIcon(int iconResID) {
            mMsgIcon.setImageResource(iconResID);
            mMsgIcon.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * @param textResID
         *            integer value for DailogMessage
         * @return <code>this</code> for chaining.
         */
        @Override
        public AlertDialog.Builder setMessage(int textResID) {
            // Needs setView(int) first, since mMessage is found there.
            mMessage.setText(textResID);
            return this;
        }

        /**
         * set Dailog DialogTitle BG visibility.
         *
         * @param value
         *            visibility value for DailogTitleBG.
         */
        public void setTitleVisibility(int value) {
            // Needs setView(int) first, and the layout must contain R.id.titleBar.
            View titlebarView = mView.findViewById(R.id.titleBar);
            titlebarView.setVisibility(value);
        }

        /**
         * @param textMessage
         *            String value for DailogMessage
         * @return <code>this</code> for chaining.
         */
        public AlertDialog.Builder setMessage(String textMessage) {
            mMessage.setText(textMessage);
            return this;
        }

        @Override
        public AlertDialog.Builder setView(int layoutResId) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup root = null;
            // With a null root the view is not attached, and the layout params of its root element
            // are ignored.
            mView = inflater.inflate(layoutResId, root);

            mTitle = (TextView) mView.findViewById(R.id.title);
            mTitleIcon = (ImageView) mView.findViewById(R.id.titleIcon);
            mMessage = (TextView) mView.findViewById(R.id.message);
            mMsgIcon = (ImageView) mView.findViewById(R.id.msgIcon);
            // A fresh list per setView call: buttons wired before it are no longer tracked for
            // click dispatch.
            mButtonList = new ArrayList<Button>();
            // May be null when the layout has no checkbox; setCheckBox then does nothing.
            mCheckBox = (CheckBox) mView.findViewById(android.R.id.checkbox);

            // Failures here are only logged, so the dialog is still built.
            setAutoDirectionality();

            return super.setView(mView);
        }

        /**
         * Automatically set the direction of the Scroll view.
         * The method is looked up via reflection as it may not exist.
         */
        private void setAutoDirectionality() {
            if (mView != null) {
                ScrollView scrollview = (ScrollView) mView.findViewById(R.id.scrollView);
                try {
                    final Method m = ViewGroup.class
                            .getMethod("setDirectionality", int.class);
                    // Skipped when the layout has no R.id.scrollView.
                    if(m != null && scrollview != null){
                        m.invoke(scrollview, 1);
                    }

                } catch (SecurityException e) {
                    Log.e("SE-Support", "Error setting scrollview directionality "
                            + e.getMessage());
                } catch (NoSuchMethodException e) {
                    Log.e("SE-Support", "Error setting scrollview directionality "
                            + e.getMessage());
                } catch (IllegalArgumentException e) {
                    Log.e("SE-Support", "Error setting scrollview directionality "
                            + e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.e("SE-Support", "Error setting scrollview directionality "
                            + e.getMessage());
                } catch (InvocationTargetException e) {
                    Log.e("SE-Support", "Error setting scrollview directionality "
                            + e.getMessage());
                }
            }
         }

        /**
         * Get PopUp View.
         *
         * @return PopUp view.
         */
        public View getView() {
            return mView;
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId,
                android.content.DialogInterface.OnClickListener listener) {

            // Negative goes to the left button. The wrapper passes BUTTON_NEGATIVE to the listener
            // instead of the view id.
            return setButton(R.id.buttonLeft, textId,
                    new ButtonClickNegativeListener(listener));
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId,
                android.content.DialogInterface.OnClickListener listener) {
            // Positive goes to the right button. The wrapper passes BUTTON_POSITIVE to the
            // listener instead of the view id.
            return setButton(R.id.buttonRight, textId,
                    new ButtonClickPositiveListener(listener));
        }

        /**
         * Sets seekbar's properties.
         *
         * @param seekBarListener Seekbar's listener.
         * @param position Initial value.
         * @param maximum Maximum value.
         */
        public void setSeekBarChangeListener(
                android.widget.SeekBar.OnSeekBarChangeListener seekBarListener,
                int position, int maximum) {
            SeekBar seek = (SeekBar) mView.findViewById(R.id.seekBar);
            // Max is set before progress so the position is not clamped to the old max.
            seek.setMax(maximum);
            // The listener is attached before the progress is set, so it also receives the initial
            // value.
            seek.setOnSeekBarChangeListener(seekBarListener);
            seek.setProgress(position);
        }

        /**
         * Sets checkbox's properties.
         *
         * @param listener Listener.
         * @param resId Check box's title.
         * @param defaultState Default state (checked/unchecked).
         */
        public void setCheckBox(View.OnClickListener listener, int resId, boolean defaultState) {
            if (mCheckBox != null) {
                mCheckBox.setChecked(defaultState);
                mCheckBox.setOnClickListener(listener);

                // Needs R.id.checkBoxMessage in the layout whenever the checkbox exists.
                TextView text = (TextView) mView.findViewById(R.id.checkBoxMessage);
                text.setText(resId);
            }
        }

        /**
         * This sets the neutral button visibility and visibility of the
         * positive and negative buttons.
         *
         * @param visibility The value of the flag to set
         * (e.g. View.INVISIBLE, View.VISIBLE or View.GONE).
         */
        public void setNeutralButtonVisibility(int visibility) {
            // A missing or differently typed view is only logged. Visibilities already set before
            // the failure stay as they are.
            try {
                Button buttonNeutral = (Button) mView.findViewById(android.R.id.button3);
                Button buttonPositive = (Button) mView.findViewById(android.R.id.button1);
                Button buttonNegative = (Button) mView.findViewById(android.R.id.button2);
                LinearLayout spacerLeft = (LinearLayout) mView.findViewById(R.id.leftSpacer);
                LinearLayout spacerRight = (LinearLayout) mView.findViewById(R.id.rightSpacer);

                //Make sure only the allowed visibilities are allowed
                switch (visibility) {
                    case View.INVISIBLE:
                        //Hide the neutral button but keep its space
                        buttonNeutral.setVisibility(View.INVISIBLE);
                        buttonPositive.setVisibility(View.VISIBLE);
                        buttonNegative.setVisibility(View.VISIBLE);
                        spacerLeft.setVisibility(View.GONE);
                        spacerRight.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        //Remove the neutral button, show positive and negative buttons
                        buttonNeutral.setVisibility(View.GONE);
                        buttonPositive.setVisibility(View.VISIBLE);
                        buttonNegative.setVisibility(View.VISIBLE);
                        spacerLeft.setVisibility(View.GONE);
                        spacerRight.setVisibility(View.GONE);
                        break;
                    case View.VISIBLE:
                        //Show only the neutral button between the spacers
                        buttonNeutral.setVisibility(View.VISIBLE);
                        buttonPositive.setVisibility(View.GONE);
                        buttonNegative.setVisibility(View.GONE);
                        spacerLeft.setVisibility(View.VISIBLE);
                        spacerRight.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Ignore if the flag is not any of View.INVISIBLE, View.GONE
                        // or View.VISIBLE
                        break;
                }
            } catch (NullPointerException ne) {
                Log.e("SE-Support", "PopUpDialog - setNeutralButtonVisibility", ne);
            } catch (ClassCastException ce) {
                Log.e("SE-Support", "PopUpDialog - setNeutralButtonVisibility", ce);
            }
        }
    }

}
