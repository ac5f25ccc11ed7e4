/*
 * Abstract document content that exposes its parts as a list of sections.
 */
package com.callevex.hy.rdc.cf.model;

import java.util.List;

public abstract class Content {

    public abstract List<Section> getSections();
}
