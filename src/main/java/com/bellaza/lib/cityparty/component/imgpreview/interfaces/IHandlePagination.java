package com.bellaza.lib.cityparty.component.imgpreview.interfaces;

/**
 * Page counters kept per task position, for screens that load their data page by page.
 */
public interface IHandlePagination {

    int fetch(int taskPosition);

    void reset(int taskPosition);

    void increase(int taskPosition);

    int getPagination(int taskPosition);

    void decreasePagination(int taskPosition);

    void launchPaginationTask(int page, int position);
}
