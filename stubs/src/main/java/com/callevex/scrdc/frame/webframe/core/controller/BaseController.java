// Stand-in for the maker's web framework (com.callevex.scrdc.frame.webframe), which can't be had.
package com.callevex.scrdc.frame.webframe.core.controller;

import org.springframework.web.servlet.ModelAndView;

/**
 * Only the members the data-source app calls.
 */
public class BaseController {

    /**
     * A ModelAndView of the named view.
     */
    protected ModelAndView renderView(String view) {
        return new ModelAndView(view);
    }
}
