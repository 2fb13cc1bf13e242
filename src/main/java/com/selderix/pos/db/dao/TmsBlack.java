package com.selderix.pos.db.dao;

/**
 * 黑名单表
 */

public class TmsBlack {
}
