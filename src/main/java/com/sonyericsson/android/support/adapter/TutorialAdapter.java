package com.sonyericsson.android.support.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.widget.VideoThumbnail;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.IYouTubeDataBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter specialized for populating the tutorial list.
 */
public class TutorialAdapter extends SupportBaseAdapter<Object> {

	/** Context */
	private final Context mContext;

	/**
	 * Default constructor that sets up the context and list. Id of resource
	 * to be used for render items.
	 * 
	 * @param context
	 *            Base context of the application
	 * @param id
	 *            resource id
	 */
	public TutorialAdapter(final Context context, final int id, final boolean isListScreen) {
		super(context, id);
		mContext = context;
		mList = new ArrayList<Object>();
		// The header is shown only on the list screen.
		mShowHeader = isListScreen;
	}

	/**
	 * Returns the view of the element from list at the specified position.
	 * 
	 * @param position
	 *            index of list element.
	 * @param convertView
	 *            the view that will be populated with data.
	 * @param parent
	 *            the parent view group.
	 * @return Return the view with populated list data.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View rowView = convertView;
		// A recycled bare TextView lacks the movie row children, so a new row is inflated instead.
		if (rowView == null || rowView instanceof TextView) {
			rowView = mInflater.inflate(mResourceId, parent, false);
		}
		IMovieItemBO obj = (IMovieItemBO) getItem(position);

		// An empty position returns the row without binding, so it keeps its previous content.
		if (obj == null) {
			return rowView;
		}
		return getView(rowView, obj);
	}

	/**
	 * Populate a list item with all the lable names and image for the Movies
	 * list.
	 * 
	 * @param rowView
	 *            view including the inflated moviesList view
	 * @param movieObj
	 *            Generic object representing the data for one item
	 * @return Return the view populated with data.
	 */

	public View getView(final View rowView, final IMovieItemBO movieObj) {
		TextView text = (TextView) rowView.findViewById(R.id.movieViewCountText);
		IYouTubeDataBO youTubeObj = movieObj.getYouTubeDataBO();
		if (text != null) {
			// String.valueOf turns a null title into text, so equals is always safe to call. The
			// startup video shows its description instead of a view count.
			if (String.valueOf(movieObj.getTitle()).equals(
					mContext.getString(R.string.support_tutorials_screen_list_item_title_startup_video_txt))) {
				text.setText(movieObj.getDescription());
				text.setVisibility(View.VISIBLE);
			} else if (youTubeObj == null) {
				// Without YouTube data there is no count, so the view is hidden.
				text.setText(" ");
				text.setVisibility(View.GONE);
			} else {
				text.setText(mContext.getString(R.string.support_tutorials_screen_detail_video_views_txt, Long
						.valueOf(youTubeObj.getVideoViewCount())));
				text.setVisibility(View.VISIBLE);
			}
		}
		text = (TextView) rowView.findViewById(R.id.txtMovieName);
		if (text != null) {
			String name = movieObj.getTitle();
			if (name == null) {
				text.setText("");
			} else {
				text.setText(name);
			}
		}

		VideoThumbnail vt = (VideoThumbnail) rowView.findViewById(R.id.imageMovie);
		if (vt != null) {
			// The thumbnail does not take clicks or focus, so taps reach the list row. It mirrors
			// the row's pressed state.
			vt.setClickable(false);
			vt.setFocusable(false);
			vt.setFocusableInTouchMode(false);
			vt.setDuplicateParentStateEnabled(true);
			// Recycled rows may carry an earlier background, so it is removed.
			vt.setBackgroundResource(0);
			vt.setBackgroundDrawable(null);

			if (youTubeObj == null) {
				vt.setLabel("");
			} else {
				vt.setLabel(youTubeObj.getVideoDuration());
			}
			// Without a loaded image, the startup video uses its own thumbnail and other videos
			// use the generic tutorial icon.
			if (movieObj.getImageObj() == null) {
				if (String.valueOf(movieObj.getTitle()).equals(
						mContext.getString(R.string.support_tutorials_screen_list_item_title_startup_video_txt))) {
					vt.setImageResource(R.drawable.thumb_tutorial);
				} else {
					vt.setImageResource(R.drawable.icon_support_tutorial);
				}
			} else {
				vt.setImageDrawable(movieObj.getImageObj());
			}
		}
		return rowView;
	}

	@Override
	public void addData(final Object data) {
		super.addData(data);
		// The list is re-sorted after every add, newest pubDate first. For example, dates 200 and
		// 100 give the order 200, 100. Null items or null dates compare as equal.
		Collections.sort(mList, new Comparator<Object>() {
			@Override
			public int compare(final Object object1, final Object object2) {
				if (object1 == null || object2 == null) {
					return 0;
				}
				IMovieItemBO movie1 = (IMovieItemBO) object1;
				IMovieItemBO movie2 = (IMovieItemBO) object2;
				if (movie1.getPubDate() == null || movie2.getPubDate() == null) {
					return 0;
				}
				return (movie1.getPubDate().longValue() > movie2.getPubDate().longValue()) ? -1 : (movie1.getPubDate()
						.longValue() < movie2.getPubDate().longValue()) ? 1 : 0;
			}
		});
	}

	/**
	 * Method used to update a single element into the list.
	 * 
	 * @param obj
	 *            The object of IMovieItemBO type.
	 */
	public void updateSingleItem(final Object obj) {
		// An equal element is removed first, otherwise addData's duplicate check would drop the
		// updated object. It is then re-added at its sorted place.
		if (mList.contains(obj)) {
			final int index = mList.indexOf(obj);
			mList.remove(index);
		}
		this.addData(obj);
	}

	@Override
	public boolean shouldShowHeader() {
		return mShowHeader;
	}
}
