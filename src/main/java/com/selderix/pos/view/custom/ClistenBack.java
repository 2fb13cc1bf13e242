/*
 * Callback interface passing a single int to its listener.
 */
package com.selderix.pos.view.custom;

/**
 * @description回调监听
 */
public interface ClistenBack {
	public void onClistenBack(int i);
}
