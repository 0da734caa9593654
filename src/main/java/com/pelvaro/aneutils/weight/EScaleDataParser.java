/*
 * Receives raw byte chunks read from a scale so that an implementation can decode them.
 */
package com.pelvaro.aneutils.weight;

public interface EScaleDataParser {
	public void parseData(byte[] data);
}
