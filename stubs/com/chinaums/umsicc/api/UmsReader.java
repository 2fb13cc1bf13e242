// Stand-in for ChinaUMS's com.chinaums.umsicc UmsReader (card-reader API, not served).
package com.chinaums.umsicc.api;

/** The reader: a() its link, b() its level-1 commands, c() its EMV level 2. */
public interface UmsReader {
	Communication a();

	ReaderEmvL1 b();

	ReaderEmvL2 c();
}
