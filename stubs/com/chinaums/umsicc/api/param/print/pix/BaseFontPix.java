// Stand-in for ChinaUMS's com.chinaums.umsicc BaseFontPix (card-reader API, not served).
package com.chinaums.umsicc.api.param.print.pix;

/** A printer font size. */
public class BaseFontPix {
}
