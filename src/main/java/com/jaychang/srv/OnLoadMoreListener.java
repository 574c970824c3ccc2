/*
 * Marker interface with no methods; implementing it requires nothing.
 */
package com.jaychang.srv;

public interface OnLoadMoreListener {
}
