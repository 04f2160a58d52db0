package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The emulator has no
 * vibration motor, so startVibra reports the vibration it was asked for.
 */
public class DeviceControl {

	public static void startVibra (int frequency, long duration) {
		System.out.println ("Vibra: frequency " + frequency + " duration " + duration + " ms");
	}
}
