/*
 * Declares a single no-argument callback, changeSkin, for implementing classes.
 */
package com.ixvonia.rjt.util;

public interface ISkinChangeable {
	
	void changeSkin();
}
