/*
 * Forwards Aria download events to a ControlPresenter: setListener stores the presenter, and a
 * failed or completed task calls its downLoadFail or downLoadComplete.
 */
package com.dorvonor.easyriding.car.controller;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class ControlPresenter$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    /**
     * Null until setListener runs, and both callbacks use it without a check.
     */
    private ControlPresenter obj ;

    @Override
    public void setListener(Object obj) {
        this.obj = (ControlPresenter) obj;
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.downLoadFail(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.downLoadComplete(task);
    }
}
