package com.callevex.hy.rdc.cf.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.cf.Configuration;
import com.callevex.hy.rdc.cf.config.CFConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字符数据
 */
public class StringData extends Data {

    private static final Logger LOG = LoggerFactory.getLogger(StringData.class);

    private String data;

    StringData(String data) {
        this.data = data;
    }

    /**
     * When parsing is enabled, the string is parsed as a JSON object on every call. A parse or
     * lookup failure is logged and then falls through to the same exception as disabled parsing.
     */
    @Override
    public Data getSubData(String key) {
        CFConfiguration cfg = Configuration.getInstance().get();
        if (cfg.isJsonParseEnabled()) {
            try {
                JSONObject obj = JSON.parseObject(data);
                return DataParser.parse(obj.get(key));
            } catch (Exception e) {
                LOG.warn(e.getMessage(), e);
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Same as the key lookup, but parses a JSON array. An out-of-range index is also logged and
     * ends in UnsupportedOperationException.
     */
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
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasManyElements() {
        // Reported as one value even when the string holds a JSON array.
        return false;
    }

    @Override
    public int length() {
        return 1;
    }

    @Override
    public String toString() {
        // Returns null if the object was built from null.
        return this.data;
    }
}
