package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves. It has no speaker behind it:
 * play reports the tone it was asked to play.
 */
public class Sound {

	public int frequency;
	public long duration;

	public Sound (int frequency, long duration) {
		this.frequency = frequency;
		this.duration = duration;
	}

	public void play (int loop) {
		System.out.println ("Sound: " + frequency + " Hz for " + duration + " ms, " + loop + " time(s)");
	}
}
