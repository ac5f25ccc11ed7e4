/*
 * One fill rule per section kind: an implementation fills a paragraph, table or image section from
 * the given data.
 */
package com.callevex.hy.rdc.cf.filler;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.model.xword.XImage;
import com.callevex.hy.rdc.cf.model.xword.XParagraph;
import com.callevex.hy.rdc.cf.model.xword.XTable;

/**
 * 填充规则：每种section由对应的visit重载填充
 */
public interface Filler {

    void visit(XParagraph paragraph, Data data);

    void visit(XTable table, Data data);

    void visit(XImage image, Data data);
}
