/*
 * Shows tutorial videos in a sectioned list: one uncategorized section and three category
 * sections, each a TutorialAdapter held by a MultipleListAdapter and looked up by its localized
 * title. Controller responses arrive through populate. A clear empties every section and asks
 * whether a tutorial video is present; the other codes add one movie either to the first section
 * or to the section matching its category id. Items added through addItem also trigger thumbnail
 * and YouTube data requests. A footer row under the list shows a progress bar and a loading or
 * "more videos" text, and clicking it or a movie row posts a Bundle request keyed
 * "movies.controller.request" via postRequest.
 */
package com.sonyericsson.android.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.StateSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.MultipleListAdapter;
import com.sonyericsson.android.support.adapter.TutorialAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.MovieItemBO;
import com.sonyericsson.ia.model.support.utils.BuildProperties;

import java.io.Serializable;

/**
 * View correspondent to TutorialActivity.
 */
public class TutorialView extends ViewSet implements AdapterView.OnItemClickListener, ViewSetEvent {

    /**
     * Sections are registered under localized title strings, so getSectionAdapter must be called
     * with exactly the same string resource text used in the constructor.
     */
    MultipleListAdapter<IMovieItemBO> mSeparatedAdapter;
    /**
     * Inflated once in the constructor; changeWaitIndicator and changeFooterText look up their
     * child views inside it.
     */
    View mTutorialVideoFooter;

    /**
     * Compared in getCategoryName: "1" and "2" select their own sections, while "3" or a null id
     * selects the general section; any other id maps to no section.
     */
    public static final String CATEGORY_ID_DISCOVER_HOW = "1";
    public static final String CATEGORY_ID_TIPS_AND_TRICKS = "2";
    public static final String CATEGORY_ID_MORE = "3";

    private final ListView mMoviesList;

    private final TextView mMoviesListInfo;

    private final ImageView mShadowImage;

    private final Context mContext;

    /**
     * Passed to loadYouTubeData for every item added through addItem; false until setGetFromDB
     * changes it.
     */
    private boolean mGetFromDB = false;

    /**
     * Inserted into the unavailable-service message built in configureWidgets.
     */
    private final String mPlayerName;

    /**
     * Default constructor.
     *
     * @param viewHolder the view where this view set has been placed.
     * @param playerName player name.
     */
    public TutorialView(final ViewHolder viewHolder, final String playerName) {

        super(viewHolder);

        mContext = viewHolder.getContext();

        mSeparatedAdapter = new MultipleListAdapter<IMovieItemBO>(viewHolder.getContext());
        // The first section uses the tutorials button title and a TutorialAdapter built with
        // false; the three category sections below are built with true.
        mSeparatedAdapter.addAdapter(mContext.getString(R.string.support_main_screen_button_tutorials_txt),
                new TutorialAdapter(mViewHolder.getContext(), R.layout.movies_item, false));
        final TutorialAdapter mAdapterCat1 = new TutorialAdapter(mViewHolder.getContext(),
                R.layout.movies_item, true);
        mSeparatedAdapter.addAdapter(mContext.getString(R.string.support_tutorials_screen_category_discover_how_txt),
                mAdapterCat1);
        final TutorialAdapter mAdapterCat2 = new TutorialAdapter(mViewHolder.getContext(),
                R.layout.movies_item, true);
        mSeparatedAdapter.addAdapter(mContext.getString(R.string.support_tutorials_screen_category_tips_tricks_txt),
                mAdapterCat2);
        final TutorialAdapter mAdapterCat3 = new TutorialAdapter(mViewHolder.getContext(),
                R.layout.movies_item, true);
        mSeparatedAdapter.addAdapter(mContext.getString(R.string.support_tutorials_screen_category_general_txt),
                mAdapterCat3);

        // Row clicks on this list go to onItemClick, which separates the footer row from movie
        // rows.
        mMoviesList = (ListView)viewHolder.findViewById(android.R.id.list);
        mMoviesList.setOnItemClickListener(this);

        mTutorialVideoFooter = View.inflate(mViewHolder.getContext(),
                R.layout.videos_footer, null);

        mTutorialVideoFooter.setBackgroundResource(android.R.drawable.list_selector_background);

        // The listener is a field initializer, and field initializers run before the constructor
        // body, so it is already non-null here.
        mTutorialVideoFooter.setOnClickListener(mtutorialVideoClickListener);

        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set.
        mMoviesList.addFooterView(mTutorialVideoFooter);

        mMoviesList.setFooterDividersEnabled(true);
        mMoviesList.setAdapter(mSeparatedAdapter);

        mMoviesListInfo = (TextView)viewHolder.findViewById(R.id.txtMovieListInfo);

        mShadowImage = (ImageView)viewHolder.findViewById(R.id.shadowImage);

        mPlayerName = playerName;

        // Runs after mMoviesListInfo, mShadowImage and mPlayerName are assigned, since
        // configureWidgets reads all three.
        configureWidgets();

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertScrollBar(mMoviesList);
        }
    }

    @Override
    public void postEvent(final Serializable value) {
        // Only the restore key acts here; null or any other value is ignored, unlike the
        // two-argument postEvent, which always posts a request.
        if (value != null && value.equals(RequestKeys.MainRequests.RESTORE_TUTORIAL_ACTIVITY)) {
            restoreActivityState();
        }
    }

    @Override
    public void populate(final ResponseObject response) {
        // Codes that are not a framework ResponseCode are cast to TutorialResponseCode, so callers
        // must send one of these two types.
        if (response.responseCode instanceof ResponseCode) {
            final ResponseCode code = (ResponseCode) response.responseCode;
            switch (code) {
            // Both clear codes show the spinner and loading text, empty every section, then ask
            // the controller whether a tutorial video is present.
            case CLEAR_LIST:
            case CLEAR:
                changeWaitIndicator(View.VISIBLE);
                changeFooterText(R.string.support_tutorials_screen_list_item_loading_txt);
                mSeparatedAdapter.clear();
                final Bundle requestTutorialVideo = new Bundle();
                requestTutorialVideo.putSerializable("movies.controller.request",
                        RequestKeys.MainRequests.TUTORIAL_VIDEO_PRESENT);
                postRequest(requestTutorialVideo);
                break;
            default:
                break;
            }
        } else {
            final TutorialResponseCode code = (TutorialResponseCode) response.responseCode;
            switch (code) {
            // The item goes straight into the uncategorized first section via addData, without the
            // thumbnail and YouTube requests that addItem posts.
            case UPDATE_TUTORIAL:
                changeWaitIndicator(View.VISIBLE);
                changeFooterText(R.string.support_tutorials_screen_list_item_loading_txt);
                IMovieItemBO movieItem = new MovieItemBO();
                movieItem = (IMovieItemBO)response.dataObject;
                final TutorialAdapter adapter =
                        (TutorialAdapter)mSeparatedAdapter.getSectionAdapter(
                                mContext.getString(R.string.support_main_screen_button_tutorials_txt));
                if (adapter != null) {
                    adapter.addData(movieItem);
                }
                break;
            // The item is routed to its category section, and the spinner stays visible while
            // further items are expected.
            case UPDATE_CATEGORY:
                changeWaitIndicator(View.VISIBLE);
                changeFooterText(R.string.support_tutorials_screen_list_item_loading_txt);
                final IMovieItemBO movieItem1 = (IMovieItemBO)response.dataObject;
                if (movieItem1 != null) {
                    final String category = getCategoryName(movieItem1.getCategoryId());
                    addItem(category, movieItem1);
                }
                break;
            // Routes the item like UPDATE_CATEGORY, but hides the spinner and switches the footer
            // back to the "get more videos" text.
            case SUCCESS_CATEGORY:
                changeWaitIndicator(View.GONE);
                changeFooterText(R.string.support_popular_topics_screen_get_more_videos_txt);
                final IMovieItemBO movieItem2 = (IMovieItemBO)response.dataObject;
                if (movieItem2 != null) {
                    final String category = getCategoryName(movieItem2.getCategoryId());
                    addItem(category, movieItem2);
                }
                break;
            // Items read from the database are routed by category in the same way, with the
            // loading state kept on.
            case DB_ITEM_UPDATE:
                changeWaitIndicator(View.VISIBLE);
                changeFooterText(R.string.support_tutorials_screen_list_item_loading_txt);
                final IMovieItemBO movieItem3 = (IMovieItemBO)response.dataObject;
                if (movieItem3 != null) {
                    final String category = getCategoryName(movieItem3.getCategoryId());
                    addItem(category, movieItem3);
                }
            default:
                break;
            }
        }
        // Runs after every response, including unmatched codes, so the list redraws from whatever
        // the section adapters now hold.
        mSeparatedAdapter.notifyDataSetChanged();
    }


    /**
     * It allows to display whether the movies list or information text depending on
     * user's connection state.
     * @param showList it defines if the list has to be shown or not.
     */
    public void showListMoviesList(final boolean showList) {
        // When hidden, the list becomes INVISIBLE rather than GONE, so it keeps its layout space
        // while the info text and shadow image are shown.
        if (showList) {
            mMoviesList.setVisibility(View.VISIBLE);
            mMoviesListInfo.setVisibility(View.GONE);
            mShadowImage.setVisibility(View.GONE);
        } else {
            mMoviesList.setVisibility(View.INVISIBLE);
            mMoviesListInfo.setVisibility(View.VISIBLE);
            mShadowImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load the thumbnail for the specific IMovieItem.
     *
     * @param movieItem value to be set.
     */
    private void loadMovieThumbnail(final IMovieItemBO movieItem) {
        // A null item posts nothing; otherwise the item travels under "support.movie.item" for the
        // controller to fetch its thumbnail.
        if (movieItem != null) {
            final Bundle request = new Bundle();
            request.putSerializable("movies.controller.request", RequestKeys.MainRequests.LOAD_MOVIE_THUMBNAIL);
            request.putSerializable("support.movie.item", movieItem);
            postRequest(request);
        }
    }

    /**
     * Load the IMovieItem youTube information for the specific IMovieItem.
     *
     * @param movieItem value to be set.
     * @param isFromDb flag to detect if the object come from database, by default is false;
     */
    private void loadYouTubeData(final IMovieItemBO movieItem, final boolean isFromDb) {
        if (movieItem != null) {
            final Bundle request = new Bundle();
            request.putSerializable("movies.controller.request",
                    RequestKeys.MainRequests.LOAD_YOUTUBE_DATA);
            request.putSerializable("support.movie.item", movieItem);
            // The database flag travels beside the item, so the controller can tell
            // database-loaded items from fresh ones.
            request.putBoolean("support.movie.get.from.db", isFromDb);
            postRequest(request);
        }
    }

    /**
     * This method allows to set visibility to the wait progressBar.
     *
     * @param waitIndicator value to be set.
     */
    public void changeWaitIndicator(final int waitIndicator) {
        // Expects View.VISIBLE, INVISIBLE or GONE; the progress bar is looked up in the footer on
        // every call.
        final ProgressBar progressBar = (ProgressBar)mTutorialVideoFooter
                                .findViewById(R.id.progressLoading);
        progressBar.setVisibility(waitIndicator);
    }

    /**
     * This method allows to set text on tutorial videos - footer.
     *
     * @param idText value to be set.
     */
    public void changeFooterText(final int idText) {
        final TextView footerText = (TextView)mTutorialVideoFooter
                    .findViewById(R.id.videoFooterText);
        footerText.setText(idText);
    }

    /**
     * Text description for app's web page webLinkText.
     */
    private void configureWidgets() {
        // Initial state: the list is shown and the offline info text and shadow are hidden until
        // showListMoviesList(false).
        mMoviesList.setVisibility(View.VISIBLE);
        mShadowImage.setVisibility(View.GONE);
        mMoviesListInfo.setVisibility(View.GONE);

        // The cast requires the ViewHolder to be an Activity; the message is formatted with the
        // player name and the support URL from BuildProperties.
        final String aboutText = ((Activity)mViewHolder).getString(
                R.string.support_dialog_msg_webservice_unavailable_txt, mPlayerName,
                BuildProperties.getInstance(mViewHolder.getContext()).getSupportUrl());

        // The first matching state spec wins: focused links are blue, and WILD_CARD matches every
        // other state, giving white.
        final ColorStateList csl = new ColorStateList(new int[][] {
                                new int[] {
                                        android.R.attr.state_focused
                                }, StateSet.WILD_CARD },
                                new int[] {
                                        Color.rgb(0, 0, 255), Color.WHITE
                                });

        mMoviesListInfo.setLinkTextColor(csl);
        mMoviesListInfo.setText(aboutText);
        // Runs after setText because Linkify scans the text currently set and turns its web URLs
        // into clickable links.
        Linkify.addLinks(mMoviesListInfo, Linkify.WEB_URLS);
    }

    /**
     * Post the request to be executed by controller.
     *
     * @param value object with request data;
     * @param link link to open the movie;
     */
    public void postEvent(final Serializable value, final String link) {
        // Unlike the one-argument overload, this always posts: value becomes the request key and
        // link goes under "support.movie.link".
        final Bundle request = new Bundle();
        request.putSerializable("movies.controller.request", value);
        request.putString("support.movie.link", link);
        postRequest(request);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapter, final View view, final int pos, final long id) {
        // The footer row is recognized by containing videosFooterLayout, and its click is handed
        // to the same listener the footer uses directly.
        if (view.findViewById(R.id.videosFooterLayout) == null) {
            final Object clickedObject = mSeparatedAdapter.getItem(pos);
            // Rows whose item is not an IMovieItemBO are ignored, so only movie rows produce
            // requests.
            if (clickedObject != null && clickedObject instanceof IMovieItemBO) {
                final IMovieItemBO movie = (IMovieItemBO)clickedObject;
                final String movieLink = movie.getLink();
                final Bundle request = new Bundle();
                // A movie without a link is played locally; otherwise its URL is opened. The link,
                // which may be null, is sent either way.
                if (movieLink == null) {
                    request.putSerializable("movies.controller.request", RequestKeys.MainRequests.PLAY_LOCAL_TUTORIAL_VIDEO);
                } else {
                    request.putSerializable("movies.controller.request", RequestKeys.MainRequests.OPEN_ITEM_URL);
                }
                request.putString("support.movie.link", movieLink);
                postRequest(request);
            }
        } else {
            mtutorialVideoClickListener.onClick(view);
        }
    }

    /**
     * Shared by the footer's own click handler and by onItemClick for footer-row clicks; both
     * paths ask the controller to open the movies category.
     */
    private final View.OnClickListener mtutorialVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Bundle request = new Bundle();
            request.putSerializable("movies.controller.request",
                    RequestKeys.MainRequests.OPEN_MOVIES_CATEGORY);
            postRequest(request);
        }
    };

    /**
     * This method allows to get the multiple list adapter.
     *
     * @return a separateadapter object.
     */
    public MultipleListAdapter<IMovieItemBO> getSeparatedAdapter() {
        return mSeparatedAdapter;
    }

    /**
     * Gets the category name.
     *
     * @param categoryId id.
     * @return the category name.
     */
    private String getCategoryName(final String categoryId) {
        // Example: "2" returns the tips-and-tricks title, null returns the general title, and "7"
        // returns null, which addItem then drops.
        String categoryName = null;

        if (categoryId == null || categoryId.equals(CATEGORY_ID_MORE)) {
            categoryName = mContext.getString(R.string.support_tutorials_screen_category_general_txt);
        } else if (categoryId.equals(CATEGORY_ID_DISCOVER_HOW)) {
            categoryName = mContext.getString(R.string.support_tutorials_screen_category_discover_how_txt);
        } else if (categoryId.equals(CATEGORY_ID_TIPS_AND_TRICKS)) {
            categoryName = mContext.getString(R.string.support_tutorials_screen_category_tips_tricks_txt);
        }
        return categoryName;
    }

    /**
     * Restore TutorialActivity state.
     */
    public void restoreActivityState() {
        // Resets the footer to its idle state; if the list holds no movies, asks the controller to
        // finish the tutorial activity.
        changeWaitIndicator(View.GONE);
        changeFooterText(R.string.support_popular_topics_screen_get_more_videos_txt);
        if (getMoviesCount() <= 0) {
            final Bundle request = new Bundle();
            request.putSerializable("movies.controller.request",
                    RequestKeys.MainRequests.FINISH_TUTORIAL_ACTIVITY);
            postRequest(request);
        }
    }

    /**
     * Sets the boolean value.
     *
     * @param value the value to be set.
     */
    public void setGetFromDB(final boolean value) {
        // Affects only items added after the call, since the flag is read when addItem posts the
        // YouTube request.
        this.mGetFromDB = value;
    }

    /**
     * This method allows add a movie item to the correspondent category adapter.
     *
     * @param categoryName category name.
     * @param movieItem movie item.
     */
    public void addItem(final String categoryName, final IMovieItemBO movieItem) {
        // A null category or an unregistered section drops the item silently; otherwise it is
        // added first, then its thumbnail and YouTube data are requested.
        if (categoryName != null) {
            final TutorialAdapter adapter =
                    (TutorialAdapter)mSeparatedAdapter.getSectionAdapter(categoryName);
            if (adapter != null) {
                adapter.addData(movieItem);
                loadMovieThumbnail(movieItem);
                loadYouTubeData(movieItem, mGetFromDB);
            }
        }
    }

    /**
     * Gets the number of list items, excluding the footer.
     *
     * @return int value with the size of the list.
     */
    public int getMoviesCount() {
        int moviesCount = 0;
        if (mMoviesList != null) {
            // ListView.getCount includes the footer row, so one is subtracted; for example, four
            // movie rows plus the footer give 5 - 1 = 4.
            moviesCount = mMoviesList.getCount() - 1;
        }
        return moviesCount;
    }

    /**
     * Releases the resources held by the shadow image.
     */
    public void releaseResources() {
        // Clears the animation and drawing cache and drops the drawable reference so the image can
        // be released.
        mShadowImage.clearAnimation();
        mShadowImage.destroyDrawingCache();
        mShadowImage.setImageDrawable(null);
    }
}
