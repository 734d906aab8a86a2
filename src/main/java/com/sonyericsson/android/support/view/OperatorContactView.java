/*
 * Shows an operator's contact details and up to three operator services in one list, made of two
 * OperatorContactListAdapter sections joined in a MultipleListAdapter. The contact section has no
 * title, and the services section sits under the "our services" title. populate reads an
 * OperatorCustomSettingsBean and appends a logo and name row, then one row for each non-empty
 * email, phone, web and service field. onItemClick reads the item-type code stored as the last
 * element of the clicked row and posts the matching MainRequests key under
 * "operatorcontact.controller.request". postEvent posts a caller's value under that same key.
 */
package com.sonyericsson.android.support.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.MultipleListAdapter;
import com.sonyericsson.android.support.adapter.OperatorContactListAdapter;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;

import java.io.Serializable;

public class OperatorContactView extends ViewSet implements AdapterView.OnItemClickListener {

    /**
     * Item-type codes 0 to 5 are stored as the last element of each clickable row array, and
     * onItemClick switches on them, so they must stay distinct and must match the cases there.
     */
    private static final int EMAIL_ITEM_TYPE = 0;

    private static final int PHONE_ITEM_TYPE = 1;

    private static final int WWW_ITEM_TYPE = 2;

    private static final int SERVICE_1_ITEM_TYPE = 3;

    private static final int SERVICE_2_ITEM_TYPE = 4;

    private static final int SERVICE_3_ITEM_TYPE = 5;

    /**
     * Combined list adapter: contact rows come first, then service rows, so list positions run
     * through the contact section before the services section.
     */
    private final MultipleListAdapter<String> mAdapter;

    private final OperatorContactListAdapter mContactUsAdapter;

    private final OperatorContactListAdapter mServicesAdapter;

    /**
     * Height of the logo and name row, passed as the fifth element of that row's array.
     */
    private final int mOperatorHeight;

    /**
     * Data and service rows both read generic_list_item_height, so the two fields hold the same
     * value.
     */
    private final int mOperatorDataItemHeight;

    private final int mOperatorServiceItemHeight;

    public OperatorContactView(final ViewHolder viewHolder) {
        super(viewHolder);
        // The combined adapter is built first; the two section adapters are added to it once their
        // styles are set.
        mAdapter = new MultipleListAdapter<String>(viewHolder.getContext());

        // Add contact data view
        mContactUsAdapter = new OperatorContactListAdapter(mViewHolder
                .getContext(), R.layout.operator_contact_item);
        // getDimensionPixelSize returns whole pixels, which are widened to float here so they can
        // be boxed as a Float style value.
        final float textSize = mViewHolder.getContext().getResources().getDimensionPixelSize(
                R.dimen.text_size_36px);
        final int dimValue = mViewHolder.getContext().getResources().getColor(
                R.color.WHITE_ALPHA_50_PERCENT);
        // The contact adapter takes the dimmed colour under style key -1. It takes the 36px text
        // size under key 0, with white in that key's first slot.
        mContactUsAdapter.addStyle(-1, new Object[] {dimValue});
        mContactUsAdapter
                .addStyle(0, new Object[] {
                        Color.WHITE, Float.valueOf(textSize)
                });

        // Add operator services
        mServicesAdapter = new OperatorContactListAdapter(mViewHolder
                .getContext(), R.layout.operator_contact_item);
        // Services get only a key -1 style, white boxed as Integer, with no key 0 text-size style
        // as the contact section has.
        mServicesAdapter.addStyle(-1, new Object[] {
            Integer.valueOf(Color.WHITE)
        });

        // A null title gives the contact section no header, while the services section below gets
        // a localized title.
        mAdapter.addAdapter(null, mContactUsAdapter);
        mAdapter.addAdapter(
                mViewHolder.getContext().getString(
                        R.string.support_main_screen_button_our_services_txt),
                mServicesAdapter);
        // The list must use the framework id android.R.id.list in the holder's layout, or this
        // lookup fails.
        final ListView listView = (ListView)viewHolder.findViewById(android.R.id.list);
        listView.setAdapter(mAdapter);
        // This view handles row clicks itself, turning the row's type code into a controller
        // request.
        listView.setOnItemClickListener(this);
        mOperatorHeight = mViewHolder.getContext().getResources().getDimensionPixelSize(
                R.dimen.operator_item_height);
        mOperatorDataItemHeight = mViewHolder.getContext().getResources()
                .getDimensionPixelSize(R.dimen.generic_list_item_height);
        mOperatorServiceItemHeight = mViewHolder.getContext().getResources()
                .getDimensionPixelSize(R.dimen.generic_list_item_height);

        // In right-to-left writing the list's scrollbar is mirrored; the lookup returns the same
        // android.R.id.list view already configured above.
        if (ActivityHelper.isReverseWriting()) {
            final ListView list = (ListView)mViewHolder.findViewById(android.R.id.list);
            ActivityHelper.revertScrollBar(list);
        }

    }

    @Override
    public void populate(final ResponseObject response) {
        // Any other data object is ignored. Each call appends rows and nothing here clears earlier
        // ones, so a second populate adds a second set.
        if (response.dataObject instanceof OperatorCustomSettingsBean) {
            // Row arrays hold, in order: a leading int, the title, a drawable, the detail text,
            // the height, and for clickable rows the item type. The logo row starts with
            // Integer.MIN_VALUE instead of 1 and has no type element.
            final OperatorCustomSettingsBean op =
                    (OperatorCustomSettingsBean)response.dataObject;
            // Add logo and name
            mContactUsAdapter.addData(new Object[] {
                    Integer.MIN_VALUE, op.name, op.getLargeDrawable(), null, mOperatorHeight
            });
            // Add email
            if (!TextUtils.isEmpty(op.email)) {
                // Email row: the localized label is the title, there is no drawable, the address
                // is the detail text, and EMAIL_ITEM_TYPE (0) comes last.
                mContactUsAdapter
                        .addData(new Object[] {
                                1,
                                mViewHolder.getContext().getString(
                                        R.string.support_contact_operator_screen_email_txt), null,
                                op.email, mOperatorDataItemHeight, EMAIL_ITEM_TYPE
                        });
            }
            // Add phone
            if (!TextUtils.isEmpty(op.phone)) {
                mContactUsAdapter
                        .addData(new Object[] {
                                1,
                                mViewHolder.getContext().getString(
                                        R.string.support_contact_operator_screen_phone_txt), null,
                                op.phone, mOperatorDataItemHeight, PHONE_ITEM_TYPE
                        });
            }
            // Add web
            if (!TextUtils.isEmpty(op.www)) {
                mContactUsAdapter
                        .addData(new Object[] {
                                1,
                                mViewHolder.getContext().getString(
                                        R.string.support_contact_operator_screen_website_txt), null,
                                op.www, mOperatorDataItemHeight, WWW_ITEM_TYPE
                        });
            }
            // Add Service 1
            if (!TextUtils.isEmpty(op.service1Name)) {
                // When the service has no icon, the int resource id of the generic services icon
                // takes the drawable slot instead of a Drawable object.
                if (op.getService1IconDrawable() == null) {
                    mServicesAdapter
                            .addData(new Object[] {
                                    1, op.service1Name,
                                    R.drawable.icon_operator_generic_services, null,
                                    mOperatorServiceItemHeight, SERVICE_1_ITEM_TYPE

                            });
                } else {
                    mServicesAdapter.addData(new Object[] {
                            1, op.service1Name,
                            op.getService1IconDrawable(), null, mOperatorServiceItemHeight,
                            SERVICE_1_ITEM_TYPE
                    });
                }
            }

            // Add Service 2
            if (!TextUtils.isEmpty(op.service2Name)) {
                // Service 2 follows the same icon fallback as service 1 and is tagged with type 4.
                if (op.getService2IconDrawable() == null) {
                    mServicesAdapter
                            .addData(new Object[] {
                                    1, op.service2Name,
                                    R.drawable.icon_operator_generic_services, null,
                                    mOperatorServiceItemHeight, SERVICE_2_ITEM_TYPE

                            });
                } else {
                    mServicesAdapter.addData(new Object[] {
                            1, op.service2Name,
                            op.getService2IconDrawable(), null, mOperatorServiceItemHeight,
                            SERVICE_2_ITEM_TYPE
                    });
                }

            }

            // Add Service 3
            if (!TextUtils.isEmpty(op.service3Name)) {
                // Service 3 follows the same fallback and is tagged with type 5.
                if (op.getService3IconDrawable() == null) {
                    mServicesAdapter
                            .addData(new Object[] {
                                    1, op.service3Name,
                                    R.drawable.icon_operator_generic_services, null,
                                    mOperatorServiceItemHeight, SERVICE_3_ITEM_TYPE
                            });
                } else {
                    mServicesAdapter.addData(new Object[] {
                            1, op.service3Name,
                            op.getService3IconDrawable(), null, mOperatorServiceItemHeight,
                            SERVICE_3_ITEM_TYPE
                    });
                }
            }

            // Only the combined adapter is notified, since it wraps both sections the list shows.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets callers post any controller request under the same key that row clicks use.
     */
    public void postEvent(final Serializable value) {
        final Bundle request = new Bundle();
        request.putSerializable("operatorcontact.controller.request", value);
        postRequest(request);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // params stays null unless the clicked row yields a known type code, and only then is a
        // request posted.
        Bundle params = null;
        Object[] data = null;
        int clickedItemType = -1;
        if (mAdapter != null) {
            // Items that are not Object[] leave clickedItemType at -1, which falls to the default
            // case, so nothing is posted.
            if (mAdapter.getItem(position) instanceof Object[]) {
                data = (Object[])mAdapter.getItem(position);
            }
        }
        if (data != null) {
            // The last array element is the row's type; for example, a phone row ends in 1, so
            // case PHONE_ITEM_TYPE posts CALL_OPERATOR_CONTACT_PHONE.
            clickedItemType = (Integer)data[data.length - 1];
        }

        switch (clickedItemType) {
            case EMAIL_ITEM_TYPE:
                params = new Bundle();
                params.putSerializable("operatorcontact.controller.request",
                        RequestKeys.MainRequests.SEND_OPERATOR_CONTACT_EMAIL);
                break;
            case PHONE_ITEM_TYPE:
                params = new Bundle();
                params.putSerializable("operatorcontact.controller.request",
                        RequestKeys.MainRequests.CALL_OPERATOR_CONTACT_PHONE);
                break;
            case WWW_ITEM_TYPE:
                params = new Bundle();
                params.putSerializable("operatorcontact.controller.request",
                        RequestKeys.MainRequests.ACCESS_OPERATOR_CONTACT_WEB);
                break;
            case SERVICE_1_ITEM_TYPE:
                params = new Bundle();
                params.putSerializable("operatorcontact.controller.request",
                        RequestKeys.MainRequests.OPEN_OPERATOR_CUSTOMIZED_SERVICE1);
                break;
            case SERVICE_2_ITEM_TYPE:
                params = new Bundle();
                params.putSerializable("operatorcontact.controller.request",
                        RequestKeys.MainRequests.OPEN_OPERATOR_CUSTOMIZED_SERVICE2);
                break;
            case SERVICE_3_ITEM_TYPE:
                params = new Bundle();
                params.putSerializable("operatorcontact.controller.request",
                        RequestKeys.MainRequests.OPEN_OPERATOR_CUSTOMIZED_SERVICE3);
                break;
            default:
                break;
        }
        if (params != null) {
            postRequest(params);
        }
    }
}
