/*
 * Declares a single callback that receives a String tag when called.
 */
package com.lanteria.yz.utils;

public interface WebViewJavaScriptFunction {

	void onJsFunctionCalled(String tag);

}
