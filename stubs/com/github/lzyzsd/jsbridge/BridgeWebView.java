/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served on Maven: a WebView that lets page JavaScript call named Java handlers and get their answers back. */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Page side: after each page load the client injects window.WebViewJavascriptBridge with
 * callHandler(name, data, callback) and send(data, callback). A call becomes a message
 * {"handlerName", "data", "callbackId"} that reaches {@link #handleMessageFromPage(String)}, either
 * through a JavaScript interface or as a "yy://" URL caught by {@link BridgeWebViewClient}. The
 * handler's answer goes back as {"responseId", "responseData"} to the page's callback.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    static final String SCHEME = "yy://";
    private static final String NATIVE_CHANNEL = "__yyBridgeNative";

    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},handlers={},uid=0;"
            + "function post(message,callback){"
            + "if(callback){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=callback;message.callbackId=id;}"
            + "var text=JSON.stringify(message);"
            + "if(window." + NATIVE_CHANNEL + "){window." + NATIVE_CHANNEL + ".postMessage(text);return;}"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "frame.src='" + SCHEME + "message/'+encodeURIComponent(text);"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function(){if(frame.parentNode){frame.parentNode.removeChild(frame);}},0);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){post({handlerName:name,data:data},callback);},"
            + "send:function(data,callback){post({data:data},callback);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "init:function(fn){},"
            + "_handleMessageFromNative:function(json){"
            + "var m=typeof json==='string'?JSON.parse(json):json;"
            + "if(m.responseId&&callbacks[m.responseId]){var cb=callbacks[m.responseId];delete callbacks[m.responseId];cb(m.responseData);}}"
            + "};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeChannel(this), NATIVE_CHANNEL);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handler for messages without a handler name or naming one that is not registered. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(handlerName);
            } else {
                handlers.put(handlerName, handler);
            }
        }
    }

    /**
     * Delivers one page message, exactly as the injected script would: a JSON object
     * {"handlerName": ..., "data": ..., "callbackId": ...} (or a JSON array of them). Must be
     * called on the main thread. The chosen handler's answer is sent to the page under the
     * callbackId.
     */
    public void handleMessageFromPage(String messageJson) {
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(messageJson);
        } catch (RuntimeException e) {
            Log.w(TAG, "bad bridge message: " + messageJson, e);
            return;
        }
        if (parsed.isJsonArray()) {
            for (JsonElement one : parsed.getAsJsonArray()) {
                if (one.isJsonObject()) {
                    dispatch(one.getAsJsonObject());
                }
            }
        } else if (parsed.isJsonObject()) {
            dispatch(parsed.getAsJsonObject());
        }
    }

    /** A "yy://message/<url-encoded JSON>" URL from the page. */
    void handleBridgeUrl(String url) {
        String rest = url.substring(SCHEME.length());
        if (rest.startsWith("message/")) {
            rest = rest.substring("message/".length());
        }
        String json = Uri.decode(rest);
        if (json != null && !json.isEmpty()) {
            handleMessageFromPage(json);
        }
    }

    /** Defines window.WebViewJavascriptBridge in the current page (a no-op when already there). */
    void injectBridgeScript() {
        if (!destroyed) {
            evaluateJavascript(BRIDGE_JS, null);
        }
    }

    private void dispatch(JsonObject message) {
        if (message.has("responseId")) {
            // Answers to Java-initiated calls; this stand-in never calls into the page.
            return;
        }
        final String callbackId = text(message.get("callbackId"));
        String handlerName = text(message.get("handlerName"));
        String data = text(message.get("data"));

        BridgeHandler handler = null;
        if (handlerName != null) {
            synchronized (handlers) {
                handler = handlers.get(handlerName);
            }
        }
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId != null) {
                    sendResponse(callbackId, responseData);
                }
            }
        };
        handler.handler(data, answer);
    }

    private void sendResponse(String callbackId, String responseData) {
        JsonObject response = new JsonObject();
        response.addProperty("responseId", callbackId);
        response.addProperty("responseData", responseData);
        final String script = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(response.toString()) + ");";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    evaluateJavascript(script, null);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /** A JSON string's own text, other JSON as its JSON text, null for absent/null. */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element.toString();
    }

    @Override
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /**
     * Script side of the channel; WebView calls it on a background thread. Public only because
     * the WebView invokes it reflectively.
     */
    public static final class NativeChannel {
        private final BridgeWebView view;

        NativeChannel(BridgeWebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void postMessage(final String messageJson) {
            view.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!view.destroyed) {
                        view.handleMessageFromPage(messageJson);
                    }
                }
            });
        }
    }
}
