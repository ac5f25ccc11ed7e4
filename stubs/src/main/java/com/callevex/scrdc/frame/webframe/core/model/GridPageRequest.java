// Stand-in for the maker's web framework (com.callevex.scrdc.frame.webframe), which can't be had.
package com.callevex.scrdc.frame.webframe.core.model;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * The page a grid asks for, bound by Spring from the request params page (from 1) and size.
 */
public class GridPageRequest {
    private int page = 1;

    private int size = 10;

    public Pageable pageable() {
        return PageRequest.of(Math.max(page - 1, 0), Math.max(size, 1));
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
