/*
 * Generic two-result callback; the report helpers call it with both results null.
 */
package io.bluemoon.helper;

public interface OnCommonCompleteListener<R1, R2> {
    void OnComplete(R1 result1, R2 result2);
}
