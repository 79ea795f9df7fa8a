/*
 * Gives objects one dispose call to release what they hold.
 */
package com.cyverio.casabrasil;

public interface IDisposable {
	void dispose();
}
