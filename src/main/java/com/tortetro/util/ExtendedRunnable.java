package com.tortetro.util;

/**
 * A Runnable that carries the values handed to its constructor in params.
 */
public abstract class ExtendedRunnable implements Runnable {

	protected Object[] params;

	public ExtendedRunnable(Object... params) {
		this.params = params;
	}
}
