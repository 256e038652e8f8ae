package xspace;

/** Gets the answer of the owner verification that an app launch waits for. */
public interface OwnerVerifyCallback {
    void onResult(boolean verified);
}
