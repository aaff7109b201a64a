/*
 * Callback contract through which battery level, charging-start and status changes reach a screen.
 */
package com.calrevel.batterynightclock;

/**
 * The screen that BatteryMonitor tells about battery changes.
 */
public interface BatteryListener {

	void onPowerChanged(int power);

	void onChargingStarted();

	void onStatusChanged(int status);
}
