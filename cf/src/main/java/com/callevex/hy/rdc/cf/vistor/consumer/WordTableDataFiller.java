/*
 * Implements DataConsumer with empty single-object and list consume methods; nothing passed to
 * either is read or stored.
 */
package com.callevex.hy.rdc.cf.vistor.consumer;

import com.callevex.hy.rdc.cf.vistor.DataConsumer;

import java.util.List;

/**
 * Word表格数据填充的消费者
 */
public class WordTableDataFiller implements DataConsumer{
    @Override
    public void consume(Object data) {

    }

    @Override
    public void consume(List<Object> data) {

    }
}
