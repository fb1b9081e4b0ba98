/* Stand-in for RxCache (io.rx_cache2), not served on Maven: the key that splits one provider's cache into separate records. */
package io.rx_cache2;

public class DynamicKey {

    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
