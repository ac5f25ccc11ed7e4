/*
 * Contract for receiving data, either as one object or a list.
 */
package com.callevex.hy.rdc.cf.vistor;

import java.util.List;

/**
 * 数据消费者接口
 */
public interface DataConsumer {

    void consume(Object data);

    void consume(List<Object> data);

}
