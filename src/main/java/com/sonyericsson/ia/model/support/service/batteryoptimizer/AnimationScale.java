package com.sonyericsson.ia.model.support.service.batteryoptimizer;

/**
 * Contains Animation scales
 */
public enum AnimationScale {
	ERROR(-1),
	NONE(0),
	SOME(1),
	ALL(2);
	
	private int mScale;
	
	/**
	 * Constructor
	 * 
	 * @param scale
	 */
	AnimationScale(int scale) {
		mScale = scale;
	}
	
	/**
	 * @return the scale
	 */
	public int getScale() {
		return mScale;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// toString returns the numeric scale, so ERROR prints "-1" rather than the constant name.
		return Integer.toString(mScale);
	}
}
