package bravoro.sbrc;

public enum ContentType {
	/**
	 * These codes go to the service, so they must stay stable.
	 */
	kText(1),			//< Plain text data               
	kImage(2),			//< Image data
	kHtmlImage(3);		//< HTML image data
	
	public final int code;
	
	private ContentType(int code) {
		this.code = code;
	}
}
