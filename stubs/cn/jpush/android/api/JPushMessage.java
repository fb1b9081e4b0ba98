/* Stand-in for the JPush SDK (cn.jpush.android), not served on Maven: the result of a tag operation, handed to JPushMessageReceiver.onTagOperatorResult. */
package cn.jpush.android.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {

    private final Set<String> tags;
    private final int sequence;
    private final int errorCode;

    JPushMessage(Set<String> tags, int sequence, int errorCode) {
        this.tags = tags == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** The sequence number the app passed to setTags. */
    public int getSequence() {
        return sequence;
    }

    /** 0 = success. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{tags=" + tags + ", sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
