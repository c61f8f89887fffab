/*
 * Defines a store of TaskInfo records kept by int id and found from a TaskRequest. It covers
 * lookup, insertion, per-block byte writes, error and removal handling, running and pending
 * checks, clearing and closing.
 */
package com.tapsdk.tapad;

import java.io.IOException;

public interface TaskStore {

    void remove(int id);

    void onError(int id, EndReason cause, IOException realCause);

    void write(TaskInfo task, int blockIndex, long increaseBytes) throws IOException;

    boolean isRunning(int id);

    String resolveKey(String url);

    TaskInfo get(int id);

    TaskInfo find(TaskRequest request) throws StoreException;

    TaskInfo insert(TaskRequest request, TaskInfo task);

    boolean add(TaskInfo task) throws StoreException;

    boolean isPending(int taskId);

    boolean containsId(int id);

    void clearAll();

    void close();

    boolean isEmpty();

    int indexOf(TaskRequest request);
}
