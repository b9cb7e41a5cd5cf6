/*
 * Holds an int uv and a String url, neither with a setter; getUrl replaces a null url with an
 * empty string, stores it, and returns it.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Update struct class.
 * 
 */
public class UpdateJsonStruct {
	private int uv;
	private String url;

	public String getUrl() {
		if (url == null) {
			url = "";
		}
		return url;
	}

	public int getUv() {
		return uv;
	}
}
