/*
 * Base of the visitor pattern, where each concrete section passes itself and the data to a filler.
 */
package com.callevex.hy.rdc.cf.model;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.filler.Filler;

/**
 * 所有的section(部分)的抽象
 */
public abstract class Section {

    public abstract void accept(Filler filler, Data data);
}
