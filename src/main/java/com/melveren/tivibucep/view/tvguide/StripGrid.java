/*
 * Holds one object per day and channel for a fixed seven days, stored day after day in one array
 * at channelCount * day + channel. For example, with 10 channels, day 2 channel 3 is cell 23.
 * channelNo must stay below channelCount, or it reaches another day's cell.
 */
package com.melveren.tivibucep.view.tvguide;

final class StripGrid {
	private final Object[] cells;
	private final int dayCount;
	private final int channelCount;

	public StripGrid(int channelCount) {
		cells = new Object[channelCount * 7];
		dayCount = 7;
		this.channelCount = channelCount;
	}

	public final int getDayCount() {
		return dayCount;
	}

	public final Object get(int dayNo, int channelNo) {
		int index = channelCount * dayNo + channelNo;
		return cells[index];
	}

	public final void set(int dayNo, int channelNo, Object value) {
		int index = channelCount * dayNo + channelNo;
		cells[index] = value;
	}

	public final int getChannelCount() {
		return channelCount;
	}
}
