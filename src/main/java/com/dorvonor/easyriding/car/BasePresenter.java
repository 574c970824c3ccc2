/*
 * Presenter contract: takeView attaches a view, dropView detaches it.
 */
package com.dorvonor.easyriding.car;

public interface BasePresenter<T> {
    void takeView(T view);

    void dropView();
}
