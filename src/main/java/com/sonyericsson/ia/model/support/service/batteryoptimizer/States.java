package com.sonyericsson.ia.model.support.service.batteryoptimizer;

/**
 * Resource States List
 */
public enum States {
	/**
	 * toString yields these digits, and WirelessNetworksProperties compares states by those
	 * strings.
	 */
	OFF(0),
	TURNING_OFF(1),
	TURNING_ON(2),
	ON(3);
	
	private int mState = 0;
	
	/**
	 * Constructor
	 * 
	 * @param state
	 */
	States(int state) {
		mState = state;
	}
	
	/**
	 * @return the state
	 */
	public int getState() {
		return mState;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		return Integer.toString(mState);
	}
	
	
}
