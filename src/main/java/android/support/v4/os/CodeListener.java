/*
 * Callback that receives a single integer code.
 */
package android.support.v4.os;

public interface CodeListener {
    void onCode(int code);
}
