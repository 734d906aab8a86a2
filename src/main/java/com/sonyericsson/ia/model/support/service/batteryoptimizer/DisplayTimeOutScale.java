package com.sonyericsson.ia.model.support.service.batteryoptimizer;

/**
 * Contains Display time out scales
 */
public enum DisplayTimeOutScale {
	/**
	 * Scale values do not follow duration order; MINUTE_5 is 6, placed after MINUTE_30 at 5.
	 */
	SECOND_15(0),
	SECOND_30(1),
	MINUTE_1(2),
	MINUTE_2(3),
	MINUTE_10(4),
	MINUTE_30(5),
	MINUTE_5(6);
	
	private int mScale;
	
	/**
	 * Constructor
	 * 
	 * @param scale
	 */
	DisplayTimeOutScale(int scale) {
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
		return Integer.toString(mScale);
	}
}
