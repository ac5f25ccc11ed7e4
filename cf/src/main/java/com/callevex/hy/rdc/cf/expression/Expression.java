package com.callevex.hy.rdc.cf.expression;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.expression.context.ExpressionChain;

/**
 * 表达式：表达式文本（不含${}）、解析后的表达式链与取到的数据
 */
public class Expression {
    private static final String CHAIN_SPLIT = ".";

    private String exp;

    private ExpressionChain chain;

    /**
     * Fetched once, so merge tags that fetch sets on the elements stay with this data.
     */
    private Data data;

    public Expression(String exp, Data data) {
        this.exp = exp;
        this.chain = new ExpressionChain(exp);
        this.data = data.fetch(chain);
    }

    public String getExp() {
        return exp;
    }

    public ExpressionChain getChain() {
        return chain;
    }

    public Data getData() {
        return data;
    }

    /**
     * "dept.staff.name" gives "dept.staff"; "name" gives "".
     */
    public String getParentExp() {
        int last = exp.lastIndexOf(CHAIN_SPLIT);
        return last < 0 ? "" : exp.substring(0, last);
    }
}
