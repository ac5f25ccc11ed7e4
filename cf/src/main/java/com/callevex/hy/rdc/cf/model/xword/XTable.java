/*
 * Section wrapping one POI table, where accept calls the filler's table overload with this object,
 * which exposes the table for filling.
 */
package com.callevex.hy.rdc.cf.model.xword;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.filler.Filler;
import com.callevex.hy.rdc.cf.model.Section;

import org.apache.poi.xwpf.usermodel.XWPFTable;

public class XTable extends Section {
    private XWPFTable table;

    public XTable(XWPFTable table) {
        this.table = table;
    }

    @Override
    public void accept(Filler filler, Data data) {
        // The static type of this is XTable, so overload resolution picks the table-specific visit
        // method.
        filler.visit(this, data);
    }

    public XWPFTable getTable() {
        return table;
    }

    public void setTable(XWPFTable table) {
        this.table = table;
    }
}
