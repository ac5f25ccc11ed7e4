// Stand-in for the maker's web framework (com.callevex.scrdc.frame.webframe), which can't be had.
package com.callevex.scrdc.frame.webframe.core.extend.interfaces;

/**
 * An extension of the frame reports the code of its model.
 */
public interface FrameExtConfig {

    String modelCode();
}
