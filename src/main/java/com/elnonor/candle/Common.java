/*
 * Holds the candle count as text, written by SetNum and read by NumActivity.
 */
package com.elnonor.candle;

public class Common {

	//number candle
	public static String numberCandle="0";
	
}
