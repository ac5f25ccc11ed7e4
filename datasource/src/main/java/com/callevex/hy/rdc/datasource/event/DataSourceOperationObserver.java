/*
 * Lazily creates one process-wide event hub that passes data source events to listeners registered
 * per OperationType. Types whose needSync is true are delivered at once on the publishing thread.
 * The other types go into an unbounded queue drained by a single background thread named
 * DSEventConsumeQueue, so they run later and in publishing order. Both paths read the same
 * listener map that addListener fills.
 */
package com.callevex.hy.rdc.datasource.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源操作中心
 */
public final class DataSourceOperationObserver {
  /**
   * 日志记录
   */
  private static final Logger LOG = LoggerFactory.getLogger(DataSourceOperationObserver.class);
  /**
   * 实例
   */
  private static volatile DataSourceOperationObserver inst;
  /**
   * 监听器
   */
  private Map<OperationType, List<DataSourceOperationListener>> listeners;
  /**
   * 数据源操作事件队列
   */
  private BlockingQueue<OperationEvent> queue;

  /**
   * 初始化
   */
  private void init() {
    // The consumer loops forever; an InterruptedException or a listener's RuntimeException is
    // logged and the loop moves on, so one failing listener skips the remaining listeners of that
    // event but not later events.
    ExecutorService es = Executors.newSingleThreadExecutor(r -> new Thread(r, "DSEventConsumeQueue"));
    es.execute(() -> {
      while (true) {
        try {
          // 从队列中获取事件（阻塞式获取）
          OperationEvent event = this.queue.take();
          List<DataSourceOperationListener> consumers = this.listeners.get(event.getOpType());
          if (null != consumers) {
            for (DataSourceOperationListener listener : consumers) {
              listener.listen(event.getEntity(), event.getParams());
            }
          }
        } catch (InterruptedException | RuntimeException e) {
          LOG.error(e.getMessage(), e);
        }
      }
    });
  }

  /**
   * 添加事件监听器
   *
   * @param opType   操作类型
   * @param listener 事件监听器
   */
  public synchronized void addListener(OperationType opType, DataSourceOperationListener listener) {
    if (!this.listeners.containsKey(opType)) {
      // Copy-on-write lists let the consumer thread iterate while listeners are being added.
      this.listeners.put(opType, new CopyOnWriteArrayList<>());
    }
    this.listeners.get(opType).add(listener);
  }

  /**
   * 发布操作事件
   *
   * @param event 操作事件
   */
  public void abserved(OperationEvent event) {
    if (null == event || !event.isLegal()) {
      LOG.warn("事件为null或者事件内属性值为null，不作处理，直接丢弃");
      return;
    }
    if (event.getOpType().needSync()) {
      // Sync events run under this object's lock, the same lock addListener takes, so only one
      // sync dispatch runs at a time and a listener's exception reaches the publisher.
      synchronized (this) {
        List<DataSourceOperationListener> consumers = this.listeners.get(event.getOpType());
        if (null != consumers) {
          for (DataSourceOperationListener listener : consumers) {
            listener.listen(event.getEntity(), event.getParams());
          }
        }
      }
    } else {
      try {
        // The queue was built as an unbounded LinkedBlockingQueue, so offer does not wait here.
        this.queue.offer(event, 30, TimeUnit.SECONDS);
        LOG.info("收到" + event.getOpType() + "事件");
      } catch (InterruptedException e) {
        LOG.error("数据源操作事件入队失败，原因是：{}，操作类型是：{}，数据源ID是:{}", e.getMessage(),
            event.getOpType(), event.getEntity().getDsId());
      }
    }
  }

  /**
   * 获取事件操作中心
   *
   * @return 事件操作中心
   */
  public static DataSourceOperationObserver observer() {
    if (null == inst) {
      synchronized (DataSourceOperationObserver.class) {
        if (null == inst) {
          // Fields are filled and the consumer started before inst is published; the volatile
          // field and the second null check ensure one instance and one consumer thread.
          DataSourceOperationObserver tmp = new DataSourceOperationObserver();
          tmp.listeners = new ConcurrentHashMap<>();
          tmp.queue = new LinkedBlockingQueue<>();
          tmp.init();
          inst = tmp;
        }
      }
    }
    return inst;
  }

  /**
   * 禁止外部实例化
   */
  private DataSourceOperationObserver() {
  }
}
