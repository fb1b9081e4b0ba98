/* Stand-in for RxCache (io.rx_cache2), not served on Maven: when evict is true, only the records under the call's DynamicKey are dropped before loading. */
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {

    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
