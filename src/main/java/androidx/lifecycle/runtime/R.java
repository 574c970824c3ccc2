package androidx.lifecycle.runtime;

/**
 * Holds the resource id used to attach a lifecycle owner to a view tree; the value is assigned
 * once in the static block.
 */
public final class R$id {
    private R$id() {
    }

    static {
        view_tree_lifecycle_owner = 2131231332;
    }

    public static final int view_tree_lifecycle_owner;
}
