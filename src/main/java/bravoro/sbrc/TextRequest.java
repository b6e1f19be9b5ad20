/*
 * Request that shares text or HTML content: the text is encoded as UTF-8 once, at construction,
 * and is sent through requestShare with the content code and a fixed 320 by 568 size. Its return
 * value is used by requestWithTimeout as an id or a negated error.
 */
package bravoro.sbrc;

import android.os.RemoteException;

import java.nio.charset.Charset;

public abstract class TextRequest extends Dispatcher<Void> {
	private final ContentType contentType;
	private final byte[] payload;
	private final int width;
	private final int height;
	
	public TextRequest(ContentType contentType, String text) {
		assert contentType == ContentType.kText || contentType == ContentType.kHtmlImage;
		this.contentType = contentType;
		this.payload = text.getBytes(Charset.forName("UTF-8"));
		this.width = 320;
		this.height = 568;
	}
	
	/* package */ @Override final int dispatch(long msb, long lsb, long expiry,
			SbrcService service, SbrcServiceCallback stub)
			throws RemoteException {
		return service.requestShare(stub, msb, lsb, expiry, 
				contentType.code, width, height, payload);
	}

}
