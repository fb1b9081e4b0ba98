/* Stand-in for RxCache (io.rx_cache2), not served on Maven: a provider result together with where it came from. */
package io.rx_cache2;

public final class Reply<T> {

    private final T data;
    private final String source;

    /** source is "MEMORY", "PERSISTENCE" or "CLOUD" (the loader). */
    public Reply(T data, String source) {
        this.data = data;
        this.source = source;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Reply{data=" + data + ", source=" + source + "}";
    }
}
