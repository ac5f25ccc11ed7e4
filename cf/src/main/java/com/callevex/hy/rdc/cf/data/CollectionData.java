/*
 * Wraps a Collection as multi-element data. A key lookup is applied to every element, while an
 * index lookup picks one element and re-parses it.
 */
package com.callevex.hy.rdc.cf.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class CollectionData extends MultiElementData {
    private Collection data;

    CollectionData(Collection data) {
        this.data = data;
    }

    @Override
    public Data getSubData(String key) {
        // Produces a collection of per-element results: for example, maps [{a:1},{a:2}] with key
        // "a" give two values. Those Data items pass through DataParser unchanged when read later.
        Iterator it = data.iterator();
        List<Data> subData = new ArrayList<>();
        while (it.hasNext()) {
            Object item = it.next();
            subData.add(DataParser.parse(item).getSubData(key));
        }
        return new CollectionData(subData);
    }

    @Override
    public Data getSubData(int index) {
        // Size 4 and index -1 give 3; an empty collection divides by zero.
        index = (index + data.size()) % data.size();
        if (data instanceof List) {
            return DataParser.parse(((List) data).get(index));
        } else if (data instanceof Set) {
            Set set = (Set) data;
            // A Set has no positions, so the index follows its iteration order.
            Optional op = set.stream().skip(index).findFirst();
            if (op.isPresent()) {
                return DataParser.parse(op.get());
            }
            throw new IndexOutOfBoundsException(String.format("实际容量：%d，期望下标：%d", data.size(), index));
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public int length() {
        return data.size();
    }
}
