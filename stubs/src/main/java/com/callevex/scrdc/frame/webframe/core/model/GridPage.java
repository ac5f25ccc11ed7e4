// Stand-in for the maker's web framework (com.callevex.scrdc.frame.webframe), which can't be had.
package com.callevex.scrdc.frame.webframe.core.model;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * One page of a grid: its rows and the total over all pages.
 */
public class GridPage {
    private final List<?> rows;

    private final long total;

    private GridPage(List<?> rows, long total) {
        this.rows = rows;
        this.total = total;
    }

    public static GridPage of(Page<?> page) {
        return new GridPage(page.getContent(), page.getTotalElements());
    }

    public List<?> getRows() {
        return rows;
    }

    public long getTotal() {
        return total;
    }
}
