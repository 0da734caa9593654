/*
 * Callbacks through which a scale connection reports state, connection events and decoded
 * readings.
 */
package com.pelvaro.aneutils.weight;

public interface BluetoothListener {
	boolean onStateChange(int state);
	boolean onConnected(String device, String mac);
	boolean onConnectFailed();
	boolean onReceive (String data);
	boolean onConnectedBroken();
}
