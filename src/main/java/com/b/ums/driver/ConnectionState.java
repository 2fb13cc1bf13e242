/*
 * Three constants whose ordinals follow the link's progress: disconnected, connecting, connected.
 */
package com.b.ums.driver;

/**
 * 蓝牙连接状态
 */
public enum ConnectionState {
    STATE_DISCONNECTED, STATE_CONNECTING, STATE_CONNECTED
}
