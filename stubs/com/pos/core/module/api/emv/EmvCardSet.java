// Stand-in for the vendor's com.pos.core.module.api.emv EmvCardSet (Bluetooth POS SDK, not served).
package com.pos.core.module.api.emv;

public interface EmvCardSet {
	void clearParams();
	void deletePublicKeys(byte[] rid);
	boolean hasIcParams();
	boolean hasPublicKeys();
}
