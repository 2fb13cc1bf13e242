/*
 * Groups fixed byte codes for card entry modes and pin pad key types as constants in nested
 * classes.
 */
package com.selderix.pos.pinpad;

public class datastruct {

    public final class _SWIPE_MODE {
        public static final byte CARD_SWIPED = 0x01;
        public static final byte CARD_INSERTED = 0x02;
        public static final byte NO_SWIPE_INSERT = 0x00;
        /**
         * The contactless code sets bit 0x10, apart from the three contact codes above.
         */
        public static final byte CLCARD_SWIPED = 0x10;

    }

    public final class _DESKMODE {

        /**
         * Same values as PinPadKeyModel, but final here, so they cannot change at runtime.
         */
        public static final byte _TLK = 5;
        public static final byte _MASTKEY = 4;
        public static final byte _PINKEY = 2;//PIN KEY
        public static final byte _ENCRPTKEY = 1;//data encrpt key.
        public static final byte _MACKEY = 3;//mac key;

    }
}
