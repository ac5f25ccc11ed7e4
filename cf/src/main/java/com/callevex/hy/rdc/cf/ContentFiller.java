/*
 * Runs a template fill. The constructor stores the template and publishes the configuration on the
 * current thread. fill wraps the data through DataParser, has the subclass parse the template into
 * sections and visits each section with the subclass's filler. output then writes the result.
 * Construction and fill should run on the same thread, since data lookups read the configuration
 * from that thread.
 */
package com.callevex.hy.rdc.cf;

import com.callevex.hy.rdc.cf.config.CFConfiguration;
import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.data.DataParser;
import com.callevex.hy.rdc.cf.filler.Filler;
import com.callevex.hy.rdc.cf.model.Content;
import com.callevex.hy.rdc.cf.model.Section;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ContentFiller {
    private static final Logger LOG = LoggerFactory.getLogger(ContentFiller.class);

    protected Serializable content;
    protected Content filledContent;
    protected Object data;

    public ContentFiller(Serializable content, CFConfiguration cfConfiguration) {
        this.content = content;
        // A null configuration becomes defaults; building another filler on this thread replaces
        // the settings this one published.
        cfConfiguration = null == cfConfiguration ? new CFConfiguration() : cfConfiguration;
        Configuration.getInstance().set(cfConfiguration);
    }

    public final void fill(Object data) throws Exception {
        this.data = data;
        // Null data leaves filledContent unset, so a later output has nothing filled.
        if (null == data) {
            LOG.warn("填充的数据为null");
            return;
        }
        Data parsedData = parseData();
        Content content = parseContent();
        List<Section> sections = content.getSections();
        Filler filler = filler();
        for (Section section : sections) {
            section.accept(filler, parsedData);
        }
        filledContent = content;
    }

    protected abstract Filler filler();

    protected abstract Content parseContent() throws Exception;

    private Data parseData() {
        return DataParser.parse(data);
    }

    public abstract void output(Serializable output);
}
