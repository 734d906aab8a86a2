package com.sonyericsson.android.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sonyericsson.ia.comp.connect.database.IProvider;

/**
 * Text button that holds a reference to an {@link IProvider}.
 * 
 */
public class ProviderButton extends TextView {

    /**
     * Null until setProvider is called. The button only stores this reference and never reads it
     * itself.
     */
    private IProvider mProvider;

    /**
     * Constructor that gives this a context
     * 
     * @param context A context to assign.
     */
    public ProviderButton(Context context) {
        super(context);
    }

    /**
     * Constructor use when inflating the UI provider button is in.
     * 
     * @param context A context to assign.
     * @param attrs a set of attributes defined in XML.
     */
    public ProviderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as ProviderButton(Context, AttributeSet) but with a custom interface style.
     * 
     * @param context A context to assign.
     * @param attrs a set of attributes defined in XML.
     * @param defStyle a custom style defined in XML.
     */
    public ProviderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps an {@link IProvider} to this button.
     * 
     * @param provider A provider object to map to this button.
     */
    public void setProvider(IProvider provider) {
        // Replaces any earlier provider. Null is accepted and is what getProvider then returns.
        mProvider = provider;
    }

    /**
     * @return A provider.
     * @see #setProvider(IProvider)
     */
    public IProvider getProvider() {
        return mProvider;
    }

}
