/*
 * Image section that holds no state and only forwards itself and the data to the filler's visit
 * overload.
 */
package com.callevex.hy.rdc.cf.model.xword;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.filler.Filler;
import com.callevex.hy.rdc.cf.model.Section;

public class XImage extends Section {
    @Override
    public void accept(Filler filler, Data data) {
        filler.visit(this, data);
    }
}
