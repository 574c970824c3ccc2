package androidx.lifecycle.runtime;

/**
 * Resource ids of this package, one nested class per resource type.
 */
public final class R {
    /**
     * Holds the resource id used to attach a lifecycle owner to a view tree.
     */
    public static final class id {
        private id() {
        }

        public static final int view_tree_lifecycle_owner = 2131231332;
    }
}
