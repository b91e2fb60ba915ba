/*
 * Value key made of a KeyTemplate, ClientOptions and a tag. Equality compares all three through
 * Equality.areEqual. The hash is computed once from the same three fields, which are final, so it
 * stays consistent with equals.
 */
package app.task;

import api.ClientOptions;

import java.util.Arrays;

import keys.KeyTemplate;

import util.Equality;

public final class CacheKey {
    public final String tag;
    public final KeyTemplate request;
    public final ClientOptions feature;
    public final int hash;

    public CacheKey(KeyTemplate request, ClientOptions feature, String tag) {
        this.request = request;
        this.feature = feature;
        this.tag = tag;
        // Arrays.hashCode folds the three values in this order, counting a null element as 0.
        this.hash = Arrays.hashCode(new Object[]{request, feature, tag});
    }

    @Override
    public final boolean equals(Object object) {
        block2: {
            block3: {
                // null gives false and the same reference gives true; otherwise the type and all
                // three fields must match.
                if (object == null) break block2;
                if (object == this) break block3;
                if (!(object instanceof CacheKey)) {
                    return false;
                }
                CacheKey cacheKey = (CacheKey)object;
                if (!Equality.areEqual(this.request, cacheKey.request) || !Equality.areEqual(this.feature, cacheKey.feature) || !Equality.areEqual(this.tag, cacheKey.tag)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
