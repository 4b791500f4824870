/*
 * Holds sample encryption parameters next to a framework MediaCodec.CryptoInfo. The port argument
 * only chooses which SDK-level source is checked and which tag is passed to the pattern holder,
 * which is created on API 24 and above.
 */
package unnamed;

import android.media.MediaCodec;

public final class CryptoInfoHolder
{
	public final MediaCodec.CryptoInfo frameworkCryptoInfo ;

	public final Object frameworkCryptoInfoV24 ;

	public int clearBlocks;
  public int[] numBytesOfClearData;
  public int[] numBytesOfEncryptedData;
	public int mode;
  public int numSubSamples;
  public byte[] iv;
  public byte[] key;
  public int encryptedBlocks;

	public CryptoInfoHolder(int port) {
		switch(port){
			case 1:{
				this.frameworkCryptoInfo = new MediaCodec.CryptoInfo();
				this.frameworkCryptoInfoV24 = SdkLevelLegacy.SDK_INT >= 24 ? new PatternHolder(this.frameworkCryptoInfo,1) : null;
				return;
			}
			case 2: {
				this.frameworkCryptoInfo = new MediaCodec.CryptoInfo();
				this.frameworkCryptoInfoV24 = SdkLevelCompat.SDK_INT >= 24? new PatternHolder(this.frameworkCryptoInfo,2): null;
				return;
			}
		}
		// Any port other than 1 or 2 takes this path, with tag 0.
		this.frameworkCryptoInfo = new MediaCodec.CryptoInfo();
		this.frameworkCryptoInfoV24 = SdkLevel.SDK_INT >= 24 ? new PatternHolder(this.frameworkCryptoInfo,0) : null;
	}
}
