/*
 * Implements DataConsumer, but neither consume overload has a body, so calls with an object or
 * list do nothing.
 */
package com.callevex.hy.rdc.cf.vistor.consumer;

import com.callevex.hy.rdc.cf.vistor.DataConsumer;

import java.util.List;

/**
 * Word段落数据填充的消费者
 */
public class WordParagraphDataFiller implements DataConsumer{
    @Override
    public void consume(Object data) {

    }

    @Override
    public void consume(List<Object> data) {

    }
}
