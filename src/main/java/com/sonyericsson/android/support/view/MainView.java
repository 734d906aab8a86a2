/*
 * Builds the main support screen: a two-item news list, a search field, and a grid of action boxes
 * whose layout depends on the operator package type fetched from the controller during
 * construction. Each click, Enter key, printable key press and list tap is wrapped in a Bundle
 * under the same request key and sent with postRequest. Controller responses come back through
 * populate, directly or via the Runnable from getPopulate, and change only the list adapter. Every
 * ImageView that gets an icon is recorded so releaseResources can drop its drawable later.
 */
package com.sonyericsson.android.support.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.MainAdapter;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.OperatorPackageType;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainView extends ViewSet implements AdapterView.OnItemClickListener, ViewSetEvent {

    /**
     * Adapter backing the news list; it is created in the constructor before the list is bound and
     * is changed only by populate.
     */
    private final MainAdapter mAdapter;

    /**
     * Sentinel passed to setButtonContent in place of a string or drawable resource id, meaning
     * "take the label and icon from the operator settings instead".
     */
    private final static int NO_CUSTOM_PROPS = -1;

    /**
     * Every ImageView that received an image in setButtonContent; entries are only added, never
     * removed, and releaseResources walks them.
     */
    private final ArrayList<ImageView> mImageViewArray;

    /**
     * Button inside whichever box holds the user guide action; the populate methods assign it, and
     * it stays null if none of them does, which enableUserGuideButton tolerates.
     */
    private Button mUserGuideButton;

    /**
     * Constructor for the MainView class
     *
     * @param _viewHolder reference to the viewHolder
     */
    public MainView(final ViewHolder _viewHolder) {
        // The base class must be set up first, because mViewHolder and postRequest are used
        // immediately below.
        super(_viewHolder);

        mAdapter = new MainAdapter(_viewHolder.getContext(), R.layout.news_item);
        mImageViewArray = new ArrayList<ImageView>();

        // Clicks on list rows come back to onItemClick, which reads the tapped item from mAdapter.
        ListView list = (ListView)(_viewHolder.findViewById(android.R.id.list));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        // A click on the search field and each printable key typed in it both send
        // START_SEARCH_LOCALLY; the key listener also passes the typed character along.
        EditText editText = (EditText)mViewHolder.findViewById(R.id.query);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View _v) {
                postEvent(RequestKeys.MainRequests.START_SEARCH_LOCALLY);
            }
        });
        editText.setOnKeyListener(new MainOnKeyListener(
                RequestKeys.MainRequests.START_SEARCH_LOCALLY));

        // Fetch the operator custom settings from the controller.
        Bundle request = new Bundle();
        request.putSerializable("main.controller.request",
                                 RequestKeys.MainRequests.GET_OPERATOR_CUSTOM_SETTINGS);
        // postRequest returns the controller's response synchronously here, so the operator
        // settings are available before any box is filled in.
        final ResponseObject cbValue = postRequest(request);

        // The operator package type decides how the buttons are laid out.
        OperatorCustomSettingsBean operatorSettings = ((OperatorCustomSettingsBean)cbValue
                .dataObject);
        // Any package type other than PLATINUM or GOLD, SILVER included, takes the silver layout.
        switch(operatorSettings.packageType) {
            case PLATINUM:
                populatePlatinum(operatorSettings);
                break;
            case GOLD:
                populateGold(operatorSettings);
                break;

            default:
                populateSilver(operatorSettings);
                break;
        }

        // The more-topics button is found inside the popular topics box, and it opens news on
        // click or on Enter.
        Button moreTopicsButton = (Button)((View)(mViewHolder.findViewById(
                R.id.popularTopicsBox))).findViewById(R.id.moreTopicsButton);

        moreTopicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View _v) {
                postEvent(RequestKeys.MainRequests.OPEN_NEWS);
            }
        });
        moreTopicsButton.setOnKeyListener(new MainOnEnterKeyListener(
                RequestKeys.MainRequests.OPEN_NEWS));

        // For right-to-left writing the scroll view's scroll bar is moved to the other side.
        if(ActivityHelper.isReverseWriting()) {
            ScrollView scrollView = (ScrollView)mViewHolder.findViewById(R.id.scrollView);
            ActivityHelper.revertScrollBar(scrollView);
        }
    }

    /**
     * Populate the default view with custom boxes
     *
     * @param operatorSettings the settings
     */
    private void populateSilver(final OperatorCustomSettingsBean operatorSettings) {
        // Both wide rows are hidden first, and the small boxes are then assigned according to two
        // flags. With the tutorial removed, boxes 3, 5 and 6 show user guide, tools and contact,
        // and box 3 holds the user guide. Otherwise boxes 3, 5 and 6 show tutorials, user guide
        // and tools, and box 5 holds the user guide. The operator contact box appears only when
        // the settings are customized and the package type really is SILVER. When GOLD or PLATINUM
        // falls through to here, that check fails.
        View wideContainer1 = (View)mViewHolder.findViewById(R.id.box1Container);
        wideContainer1.setVisibility(View.GONE);
        View wideContainer2 = (View)mViewHolder.findViewById(R.id.box4Container);
        wideContainer2.setVisibility(View.GONE);

        // Box 2 shows quick usage tips in every silver layout.
        setButtonContent(R.id.box2Small, R.string.support_main_screen_button_quick_usage_tips_txt,
                R.drawable.icon_tutorials, RequestKeys.MainRequests.OPEN_LOWFI_TUTORIAL, null);
        if(operatorSettings.isTutorialRemoved) {
            View tutorialButton = (View)mViewHolder.findViewById(R.id.container3);
            tutorialButton.setVisibility(View.GONE);
            setButtonContent(R.id.box3Small,
                    R.string.support_main_screen_button_user_guide_txt,
                    R.drawable.icon_self_user_guide,
                    RequestKeys.MainRequests.CLICK_EMANUAL, null);
            setButtonContent(R.id.box5Small,
                    R.string.support_main_screen_button_tools_txt,
                    R.drawable.icon_support_phone_optimizer,
                    RequestKeys.MainRequests.OPEN_TOOLS, null);
            setButtonContent(R.id.box6Small,
                    R.string.support_main_screen_button_contact_semc_txt,
                    R.drawable.icon_support_online,
                    RequestKeys.MainRequests.OPEN_EMAIL, null);
            // The user guide button is captured after its box is wired, so enableUserGuideButton
            // acts on the button that actually opens the user guide.
            mUserGuideButton = (Button)((RelativeLayout)(mViewHolder
                    .findViewById(R.id.box3Small))).findViewById(R.id.mainButton);
            // Example: PLATINUM with the tutorial removed and customized settings reaches here,
            // but the SILVER check is false, so box 10 stays as the layout left it and
            // populatePlatinum adds its own operator boxes instead.
            if(operatorSettings.isCustomized && OperatorPackageType.SILVER
                    .equals(operatorSettings.packageType)) {
                View operatorContainer = (View)mViewHolder.findViewById(R.id.box10Container);
                operatorContainer.setVisibility(View.VISIBLE);
                setButtonContent(R.id.box10Wide, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                        RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT, operatorSettings);
            }
        } else {
            setButtonContent(R.id.box3Small,
                    R.string.support_main_screen_button_tutorials_txt,
                    R.drawable.icon_support_tutorial, RequestKeys.MainRequests.OPEN_MOVIES, null);
            setButtonContent(R.id.box5Small,
                    R.string.support_main_screen_button_user_guide_txt,
                    R.drawable.icon_self_user_guide, RequestKeys.MainRequests.CLICK_EMANUAL, null);
            setButtonContent(R.id.box6Small, R.string.support_main_screen_button_tools_txt,
                    R.drawable.icon_support_phone_optimizer, RequestKeys.MainRequests.OPEN_TOOLS,
                    null);
            mUserGuideButton = (Button)((RelativeLayout)(mViewHolder
                    .findViewById(R.id.box5Small))).findViewById(R.id.mainButton);

            // Customized SILVER shows container 2 and fills box 9 with contact and box 10 with the
            // operator contact, whose label and icon come from the settings.
            if(operatorSettings.isCustomized && OperatorPackageType.SILVER
                    .equals(operatorSettings.packageType)) {
                View tutorialButton = (View)mViewHolder.findViewById(R.id.container2);
                tutorialButton.setVisibility(View.VISIBLE);
                setButtonContent(R.id.box9Small,
                        R.string.support_main_screen_button_contact_semc_txt,
                        R.drawable.icon_support_online, RequestKeys.MainRequests.OPEN_EMAIL, null);
                setButtonContent(R.id.box10Small, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                        RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT, operatorSettings);
            } else {
                // Otherwise container 3 is hidden and the wide box 10 row is shown with the plain
                // contact action, so contact is always reachable.
                View tutorialButton = (View)mViewHolder.findViewById(R.id.container3);
                tutorialButton.setVisibility(View.GONE);
                View customButton = (View)mViewHolder.findViewById(R.id.box10Container);
                customButton.setVisibility(View.VISIBLE);
                setButtonContent(R.id.box10Wide,
                        R.string.support_main_screen_button_contact_semc_txt,
                        R.drawable.icon_support_online, RequestKeys.MainRequests.OPEN_EMAIL, null);
            }
        }
    }

    /**
     * Populate the default view with custom boxes
     *
     * @param operatorSettings the settings
     */
    private void populateGold(final OperatorCustomSettingsBean operatorSettings) {
        // Gold-specific layouts exist only for customized settings. Without customization both
        // branches fall back to the silver layout, where the SILVER-only operator box stays off
        // because the type is GOLD.
        View wideContainer1 = (View)mViewHolder.findViewById(R.id.box1Container);
        wideContainer1.setVisibility(View.GONE);
        View wideContainer2 = (View)mViewHolder.findViewById(R.id.box4Container);
        wideContainer2.setVisibility(View.GONE);

        if(operatorSettings.isTutorialRemoved) {
            if(operatorSettings.isCustomized) {
                View container2 = (View)mViewHolder.findViewById(R.id.container3);
                container2.setVisibility(View.GONE);
                View customButton = (View)mViewHolder.findViewById(R.id.box10Container);
                customButton.setVisibility(View.VISIBLE);
                // Box 2 carries the operator contact with settings-supplied label, icon, color and
                // font color; the remaining boxes use fixed resources.
                setButtonContent(R.id.box2Small, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                        RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT,
                        operatorSettings);
                setButtonContent(R.id.box3Small,
                        R.string.support_main_screen_button_quick_usage_tips_txt,
                        R.drawable.icon_tutorials, RequestKeys.MainRequests.OPEN_LOWFI_TUTORIAL,
                        null);
                setButtonContent(R.id.box5Small,
                        R.string.support_main_screen_button_user_guide_txt,
                        R.drawable.icon_self_user_guide,
                        RequestKeys.MainRequests.CLICK_EMANUAL, null);
                setButtonContent(R.id.box6Small,
                        R.string.support_main_screen_button_tools_txt,
                        R.drawable.icon_support_phone_optimizer,
                        RequestKeys.MainRequests.OPEN_TOOLS, null);
                // With the tutorial removed, contact moves to the wide box 10 row that was made
                // visible above, and user guide sits in box 5.
                setButtonContent(R.id.box10Wide,
                        R.string.support_main_screen_button_contact_semc_txt,
                        R.drawable.icon_support_online, RequestKeys.MainRequests.OPEN_EMAIL, null);
                mUserGuideButton = (Button)((RelativeLayout)(mViewHolder
                        .findViewById(R.id.box5Small))).findViewById(R.id.mainButton);
            } else {
                populateSilver(operatorSettings);
            }
        } else {
            // With tutorials kept, all six small boxes (2, 3, 5, 6, 9, 10) are used, and the user
            // guide lands in box 6.
            if(operatorSettings.isCustomized) {
                setButtonContent(R.id.box2Small, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                        RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT,
                        operatorSettings);
                setButtonContent(R.id.box3Small,
                        R.string.support_main_screen_button_quick_usage_tips_txt,
                        R.drawable.icon_tutorials, RequestKeys.MainRequests.OPEN_LOWFI_TUTORIAL,
                        null);
                setButtonContent(R.id.box5Small,
                        R.string.support_main_screen_button_tutorials_txt,
                        R.drawable.icon_support_tutorial, RequestKeys.MainRequests.OPEN_MOVIES,
                        null);
                setButtonContent(R.id.box6Small,
                        R.string.support_main_screen_button_user_guide_txt,
                        R.drawable.icon_self_user_guide,
                        RequestKeys.MainRequests.CLICK_EMANUAL, null);
                setButtonContent(R.id.box9Small,
                        R.string.support_main_screen_button_tools_txt,
                        R.drawable.icon_support_phone_optimizer, RequestKeys.MainRequests.OPEN_TOOLS,
                        null);
                setButtonContent(R.id.box10Small,
                        R.string.support_main_screen_button_contact_semc_txt,
                        R.drawable.icon_support_online, RequestKeys.MainRequests.OPEN_EMAIL, null);
                mUserGuideButton = (Button)((RelativeLayout)(mViewHolder
                        .findViewById(R.id.box6Small))).findViewById(R.id.mainButton);
            } else {
                populateSilver(operatorSettings);
            }
        }
    }

    /**
     * Populate the default view with custom boxes
     *
     * @param operatorSettings the settings
     */
    private void populatePlatinum(final OperatorCustomSettingsBean operatorSettings) {
        // The silver layout is applied first, and the platinum container and operator boxes are
        // then added on top of it. This order matters because the silver pass hides rows and
        // assigns mUserGuideButton.
        populateSilver(operatorSettings);
        View platinumControl = (View)mViewHolder.findViewById(R.id.platinumContainer);
        platinumControl.setVisibility(View.VISIBLE);

        // The two extra operator boxes appear only when both names are non-empty. If either name
        // is empty, both boxes are hidden, so a single box is never shown alone.
        if(!TextUtils.isEmpty(operatorSettings.box1Name)
                && !TextUtils.isEmpty(operatorSettings.box2Name)) {
            setButtonContent(R.id.box7Small, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                    RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT_BOX1, operatorSettings);
            setButtonContent(R.id.box8Small, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                    RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT_BOX2, operatorSettings);
        } else {
            View box7 = (View)mViewHolder.findViewById(R.id.box7Small);
            box7.setVisibility(View.GONE);

            View box8 = (View)mViewHolder.findViewById(R.id.box8Small);
            box8.setVisibility(View.GONE);
        }

        // The wide box 9 is made visible and filled with the default operator contact in every
        // platinum layout.
        View wideOperatorButton = (View)mViewHolder.findViewById(R.id.box9Wide);
        wideOperatorButton.setVisibility(View.VISIBLE);

        setButtonContent(R.id.box9Wide, NO_CUSTOM_PROPS, NO_CUSTOM_PROPS,
                RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT, operatorSettings);
    }

    /**
     * Handles population of this viewset. Attempts to populate the list until two news items have
     * been loaded.
     *
     * @param _responseObject the ResponseObject originating from the controller
     */
    @Override
    public void populate(final ResponseObject _responseObject) {
        // Responses whose code is not a ResponseCode are ignored entirely, including the adapter
        // refresh.
        if(_responseObject.responseCode instanceof ResponseCode) {
            ResponseCode rco = ((ResponseCode)_responseObject.responseCode);
            switch(rco) {
                // CLEAR_LIST empties the adapter. RESET adds the supplied list without clearing
                // first, so a clean reload needs a CLEAR_LIST beforehand.
                case CLEAR_LIST:
                    mAdapter.clear();
                    break;
                case RESET:
                    @SuppressWarnings("unchecked")
                    List<IGenericItemBO> itemList = ((List<IGenericItemBO>)(_responseObject.dataObject));
                    // The list is copied into a new ArrayList before being passed to the adapter.
                    mAdapter.addAllData(new ArrayList<IGenericItemBO>(itemList));
                    break;
                case UPDATE:
                case SUCCESS:
                    // Single items are accepted only while fewer than two are shown. Example: with
                    // counts 0 and then 1, the next two UPDATE or SUCCESS items are added; at
                    // count 2 further items are dropped. A null item is skipped.
                    if(_responseObject.dataObject != null && mAdapter.getCount() < 2) {
                        mAdapter.addData(((IGenericItemBO)_responseObject.dataObject));
                    }
                    break;
                default:
                    break;
            }
            // Runs for every ResponseCode, including those the switch ignores, so the list redraws
            // after each response.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method used to set content in a button.
     *
     * @param _layoutId The layout id of the button to be populated
     * @param _messageId The message from resources
     * @param _imageDrawableId The image drawable id
     * @param mainRequest the request to execute when the button is pressed
     * @param operatorSettings the OperatorCustomSettingsBean
     */
    private void setButtonContent(final int _layoutId, final int _messageId,
            final int _imageDrawableId, final RequestKeys.MainRequests mainRequest,
            final OperatorCustomSettingsBean operatorSettings) {
        // Every box layout is expected to contain a button with id mainButton, a text1 label and
        // an icon image; operator boxes also need icon2.
        View container = (View)mViewHolder.findViewById(_layoutId);
        Button button = (Button)(container).findViewById(R.id.mainButton);

        // Click and Enter on the same button post the same request.
        MainOnClickListener listener = new MainOnClickListener();
        listener.setRequest(mainRequest);
        button.setOnClickListener(listener);

        button.setOnKeyListener(new MainOnEnterKeyListener(mainRequest));

        if(operatorSettings != null) {
            // The color string is parsed as a decimal integer. If parsing fails, the error is
            // logged and the button keeps its layout background, and the rest of the setup still
            // runs.
            if(operatorSettings.color != null) {
                try {
                    int color = Integer.valueOf(operatorSettings.color);
                    button.setBackgroundColor(color);
                } catch (Exception e) {
                    Log.e("SE-Support",
                            "Failed to transform operator button color to int <"+operatorSettings
                            .color+">");
                }
            }
            // The operator's small drawable goes into icon2 and is tracked for release like the
            // main icon.
            ImageView backgroundIcon = (ImageView)(container).findViewById(android.R.id.icon2);
            backgroundIcon.setImageDrawable(operatorSettings.getSmallDrawable());
            mImageViewArray.add(backgroundIcon);
        }

        TextView text1 = (TextView)container.findViewById(android.R.id.text1);
        // For operator boxes the label comes from the name field matching the request: default,
        // box 1 or box 2. For any other request the label is left as the layout had it.
        if(_messageId == NO_CUSTOM_PROPS && operatorSettings != null) {
            switch(mainRequest) {
                case OPEN_OPERATOR_CONTACT:
                    text1.setText(operatorSettings.defaultBoxName);
                    break;
                case OPEN_OPERATOR_CONTACT_BOX1:
                    text1.setText(operatorSettings.box1Name);
                    break;
                case OPEN_OPERATOR_CONTACT_BOX2:
                    text1.setText(operatorSettings.box2Name);
                    break;
                default:
                    break;
            }
        } else {
            text1.setText(_messageId);
        }
        // set the color of the text
        if(operatorSettings != null && !TextUtils.isEmpty(operatorSettings.fontColor)) {
            // The font color falls back to white through parseColor when the string is malformed,
            // so a bad setting never throws here.
            text1.setTextColor(parseColor(operatorSettings.fontColor));
        }

        // get drawable
        ImageView icon1 = (ImageView)container.findViewById(android.R.id.icon);
        Drawable drawable = null;
        // The custom icon is picked by request in the same way as the label, and it stays null for
        // any other request.
        if(_imageDrawableId == NO_CUSTOM_PROPS && operatorSettings != null) {
            switch(mainRequest) {
                case OPEN_OPERATOR_CONTACT:
                    drawable = operatorSettings.getDefaultBoxIconDrawable();
                    break;
                case OPEN_OPERATOR_CONTACT_BOX1:
                    drawable = operatorSettings.getBox1IconDrawable();
                    break;
                case OPEN_OPERATOR_CONTACT_BOX2:
                    drawable = operatorSettings.getBox2IconDrawable();
                    break;
                default:
                    break;
            }
        }
        // Example: an operator box whose getBox1IconDrawable returns null gets the generic
        // operator icon, while a fixed box gets its given resource id.
        if(drawable == null){
            if (_imageDrawableId == NO_CUSTOM_PROPS) {
                icon1.setImageResource(R.drawable.icon_support_operator);
            } else{
                icon1.setImageResource(_imageDrawableId);
            }
        } else {
            icon1.setImageDrawable(drawable);
        }

        // must add ImageView to the arrayList to be able to release resources later on.
        mImageViewArray.add(icon1);
    }

    /**
     * Method used to post an event to the controller
     *
     * @param _request which request to post
     */
    @Override
    public void postEvent(final Serializable _request) {
        // Every controller request from this screen uses the key main.controller.request, so the
        // controller can tell the request type apart from its other parameters.
        Bundle request = new Bundle();
        request.putSerializable("main.controller.request", _request);
        postRequest(request);
    }

    /**
     * Returns a runnable for populating this view in the ui-thread of the activity.
     *
     * @param _responseObject the response object from the controller
     * @return the runnable for populating this view
     */
    public Runnable getPopulate(final ResponseObject _responseObject) {
        // The Runnable delays populate until it is run, so a caller can post it to the UI thread
        // instead of touching the adapter from another thread.
        return new Runnable() {
            @Override
            public void run() {
                populate(_responseObject);
            }
        };
    }

    /**
     * Method invoked when a news item in the list is clicked.
     *
     * @param _parent the adapter view
     * @param _view the view
     * @param _position the position of the clicked item
     * @param _id the row id of the clicked item
     */
    @Override
    public void onItemClick(final AdapterView<?> _parent, final View _view,
            final int _position, final long _id) {
        // Only a non-null item sends a request, and the item's id is passed under support.news.id
        // so the controller knows which news entry to open.
        IGenericItemBO data = mAdapter.getItem(_position);
        if(data != null) {
            Bundle request = new Bundle();
            request.putSerializable("main.controller.request",
                    RequestKeys.MainRequests.INDIVIDUAL_NEWS_TAPPED);
            request.putLong("support.news.id", data.getId());
            postRequest(request);
        }
    }

    /**
     * An implementation of View.OnKeyListener
     * It listens to key press events. The key press events that are printable
     * (i.e. create glyphs) are forwarded to the controller.
     */
    private class MainOnKeyListener implements View.OnKeyListener {

        /**
         * The request is fixed per listener at construction; the constructor binds it to
         * START_SEARCH_LOCALLY.
         */
        private final RequestKeys.MainRequests mRequest;

        public MainOnKeyListener(final RequestKeys.MainRequests request) {
            mRequest = request;
        }

        /**
         * OnKeyLister method.
         *
         * Every key press in the EditText will pass through this method
         * first.
         *
         * @param _v single-key view context
         * @param _keyCode the key code for the key pressed. KEY_DOWN
         * @param _event KEY_DOWN event(s)
         * @return false, always
         */
        @Override
        public boolean onKey(final View _v, final int _keyCode, final KeyEvent _event) {
            // Only key-down events count, so a single press is not reported twice on release.
            if(_event.getAction() == KeyEvent.ACTION_DOWN) {
                // Non-printing keys such as arrows or Back send nothing.
                if(_event.isPrintingKey()) {
                    KeyCharacterMap.KeyData kd = new KeyCharacterMap.KeyData();
                    _event.getKeyData(kd);
                    // The Unicode value is narrowed to a char and sent as the search key
                    // parameter.
                    char keyCharacter = (char)_event.getUnicodeChar();
                    Bundle request = new Bundle();
                    request.putSerializable("main.controller.request", mRequest);
                    request.putChar("support.search.keypressed.param", keyCharacter);
                    postRequest(request);
                }
            }
            // Returning false lets the EditText still insert the character and handle the key
            // itself.
            return false;
        }
    }

    /**
     * An implementation of View.OnKeyListener
     * It listens to enter key press events.
     */
    private class MainOnEnterKeyListener implements View.OnKeyListener {

        private final RequestKeys.MainRequests mRequest;

        public MainOnEnterKeyListener(final RequestKeys.MainRequests request) {
            mRequest = request;
        }

        /**
         * OnKeyLister method.
         *
         * Every key press in the view will pass through this method
         * first.
         *
         * @param _v single-key view context
         * @param _keyCode the key code for the key pressed. KEY_DOWN
         * @param _event KEY_DOWN event(s)
         * @return true for Enter on key down, otherwise false
         */
        @Override
        public boolean onKey(final View _v, final int _keyCode, final KeyEvent _event) {
            if(_event.getAction() == KeyEvent.ACTION_DOWN) {
                // Enter on key down posts the request and consumes the event, so the view's own
                // click handling does not also fire for that press.
                if(_keyCode == KeyEvent.KEYCODE_ENTER) {
                    postEvent(mRequest);
                    return true;
                }
            }
            // Other keys are not consumed, so the view's own key handling still runs.
            return false;
        }
    }

    /**
     * An implementation of View.OnClickListener
     * It listens to click events.
     */
    private class MainOnClickListener implements View.OnClickListener {

        /**
         * Set after construction through setRequest. setButtonContent sets it before attaching the
         * listener, so a click never posts a null request.
         */
        private RequestKeys.MainRequests mRequest;

        /**
         * Set the request to be triggered when the button is clicked
         *
         * @param _mainRequest the MainRequests enum
         */
        public void setRequest(final RequestKeys.MainRequests _mainRequest) {
            mRequest = _mainRequest;
        }

        @Override
        public void onClick(final View _view) {
            postEvent(mRequest);
        }

    }

    /**
     * Method used to parse a color and prevent crashes when an incorrect color is given.
     *
     * @param _color color string (starting with #)
     * @return int of the color, white if the color is invalid
     */
    private int parseColor(final String _color) {
        int result;
        try {
            // Color.parseColor accepts formats such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else.
            result = Color.parseColor(_color);
        } catch (IllegalArgumentException e){
            Log.e("SE-Support", "Invalid color: "+ _color);
            // Falling back to white keeps the label visible instead of crashing the screen on a
            // bad operator setting.
            result = Color.WHITE;
        }
        return result;
    }

    /**
     * Used to enable or disable the userguide button.
     *
     * @param _enabled flag to enable or disable the userGuide button
     */
    public void enableUserGuideButton(final boolean _enabled) {
        // This has no effect when called before a populate method has assigned the button.
        if(mUserGuideButton != null) {
            mUserGuideButton.setEnabled(_enabled);
        }
    }

    /**
     * This is a central point from where all local resources are
     * relinquished from this class.
     */
    public void releaseResources() {
        // Each tracked image view has its animation cleared, its drawing cache destroyed and its
        // drawable removed. The list itself is kept, so calling this again repeats the work on the
        // same views.
        if(mImageViewArray != null) {
            for(int i = 0; i < mImageViewArray.size(); i++) {
                ImageView icon = mImageViewArray.get(i);
                if(icon != null) {
                    icon.clearAnimation();
                    icon.destroyDrawingCache();
                    icon.setImageDrawable(null);
                }
            }
        }
    }
}
