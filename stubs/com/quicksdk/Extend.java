// Stand-in for the channel SDK: sign-in and billing that no registry serves.
package com.quicksdk;

public class Extend {
	private static final Extend INSTANCE = new Extend();
	// Channel type; tests may set it
	public int channelType;

	public static Extend getInstance() { return INSTANCE; }

	public int getChannelType() { return channelType; }
}
