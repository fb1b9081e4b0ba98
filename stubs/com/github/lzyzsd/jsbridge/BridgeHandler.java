/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served on Maven: a Java handler the page can call by name. */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data is the message's data as text (JSON text when the page sent an object); answer through function. */
    void handler(String data, CallBackFunction function);
}
