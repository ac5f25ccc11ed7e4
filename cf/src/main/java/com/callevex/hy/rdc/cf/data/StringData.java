/*
 * Wraps text. When the current thread's configuration enables JSON parsing, key and index lookups
 * parse the text as a JSON object or array and wrap the picked value.
 */
package com.callevex.hy.rdc.cf.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.cf.Configuration;
import com.callevex.hy.rdc.cf.config.CFConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringData extends Data {
    private static final Logger LOG = LoggerFactory.getLogger(StringData.class);

    private String data;

    StringData(String data) {
        this.data = data;
    }

    @Override
    public Data getSubData(String key) {
        // Reads the settings ContentFiller published on this thread, so the lookup must run on the
        // thread where the filler was built.
        CFConfiguration cfg = Configuration.getInstance().get();
        if (cfg.isJsonParseEnabled()) {
            try {
                JSONObject obj = JSON.parseObject(data);
                // For {"a":1} and key "a" this yields the number 1 as ObjectData; an absent key
                // gives null and thus empty text.
                return DataParser.parse(obj.get(key));
            } catch (Exception e) {
                LOG.warn(e.getMessage(), e);
            }
        }
        return new StringData("");
    }

    @Override
    public Data getSubData(int index) {
        CFConfiguration cfg = Configuration.getInstance().get();
        if (cfg.isJsonParseEnabled()) {
            try {
                JSONArray arr = JSON.parseArray(data);
                return DataParser.parse(arr.get(index));
            } catch (Exception e) {
                LOG.warn(e.getMessage(), e);
            }
        }
        // Disabled parsing, unparsable text or an index outside the array all end here, after any
        // exception has been logged.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasManyElements() {
        return false;
    }

    @Override
    public int length() {
        return 1;
    }

    @Override
    public String toString() {
        return data;
    }
}
