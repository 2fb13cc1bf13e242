/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.selderix.pos.db.dao;

public class TmsSelderixTrans {
}
