package com.sonyericsson.ia.model.support.service.batteryoptimizer;

/**
 * Contains wifi sleep policies
 */
public enum WifiSleepPolicy {
	/**
	 * toString returns the numeric policy, so NEVER_WHEN_PLUGGED_IN prints "1" rather than its
	 * name.
	 */
	WHEN_SCREEN_TURNS_OFF(0),
	NEVER_WHEN_PLUGGED_IN(1),
	NEVER(2);
	
	private int mPolicy;
	
	/**
	 * Constructor
	 * 
	 * @param policy
	 */
	WifiSleepPolicy(int policy) {
		mPolicy = policy;
	}
	
	/**
	 * @return the mPolicy
	 */
	public int getPolicy() {
		return mPolicy;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return Integer.toString(mPolicy);
	}
}
