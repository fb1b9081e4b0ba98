/* Stand-in for RxCache (io.rx_cache2), not served on Maven: when evict is true, every cached record of the provider is dropped before loading. */
package io.rx_cache2;

public class EvictProvider {

    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
