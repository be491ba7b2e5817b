/*
 * Playback states; constant names are case-sensitive, so valueOf needs EndofStream spelled
 * exactly.
 */
package com.evridex.iiscache.model;

public enum PlaybackState {

	NotExists, Error, Playing, Paused, EndofStream, Stopped;
	
}
