package com.sonyericsson.ia.model.support.businessobject;

/**
 * Concrete representation of a battery optimizer list item.
 */
public class BatteryOptimizerItemBO implements IBatteryOptimizerItemBO {
    /** An Id for serialize. */
    private static final long serialVersionUID = -488930543026716778L;

    /** If the item is enabled and should be included in battery calculation. */
    private boolean mEnabled = true;

    /** The titles resource id. */
    private int mTitle;

    /** The files power state. */
    private String mState;

    /** The power capacity. */
    private int mPowerValue;

    /** The files order position in the optimal list. */
    private int mPosition;

    /** {@inheritDoc} */
    @Override
    public int compareTo(final IBatteryOptimizerItemBO another) {
        // Orders by position only, which keeps it consistent with equals and hashCode.
        return Integer.valueOf(getPosition()).compareTo(Integer.valueOf(another.getPosition()));
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {
        boolean equal = false;

        if (this == obj) {
            equal = true;
        } else if (obj == null) {

        } else if (getClass() != obj.getClass()) {

        } else {
            final BatteryOptimizerItemBO other = (BatteryOptimizerItemBO) obj;
            // Equality rests on position alone, so items with the same position but a different
            // title, state or power count as equal and collapse in sets. The zero branch gives the
            // same result as a plain comparison.
            if (mPosition == 0) {
                if (other.mPosition != 0) {
                    return false;
                }
            } else if (mPosition != other.mPosition) {
                return false;
            }

            equal = true;
        }

        return equal;
    }

    /** {@inheritDoc} */
    @Override
    public int getPosition() {
        return mPosition;
    }

    /** {@inheritDoc} */
    @Override
    public int getPowerValue() {
        return mPowerValue;
    }

    /** {@inheritDoc} */
    @Override
    public String getState() {
        return mState;
    }

    /** {@inheritDoc} */
    @Override
    public int getTitle() {
        return mTitle;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // An Integer's hash is its value, so position 3 gives 31 * 1 + 3 = 34.
        result = prime * result + Integer.valueOf(mPosition).hashCode();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }

    /** {@inheritDoc} */
    @Override
    public void setPosition(final int position) {
        this.mPosition = position;
    }

    /** {@inheritDoc} */
    @Override
    public void setPowerValue(final int powerValue) {
        this.mPowerValue = powerValue;
    }

    /** {@inheritDoc} */
    @Override
    public void setState(final String state) {
        this.mState = state;
    }

    /** {@inheritDoc} */
    @Override
    public void setTitle(final int title) {
        this.mTitle = title;
    }
}
