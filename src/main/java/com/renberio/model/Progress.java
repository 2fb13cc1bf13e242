/*
 * Holds a total and a current count, both fixed at construction and read through getters.
 */
package com.renberio.model;

public class Progress {
	protected int total;
	protected int current;

	public Progress(int total, int current) {
		this.total = total;
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public int getCurrent() {
		return current;
	}
}
