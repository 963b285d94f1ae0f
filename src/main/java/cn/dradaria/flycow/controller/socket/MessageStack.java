/*
 * Keeps messages in a bounded linked list: push adds at the head and pop takes from the tail, so
 * messages come out in the order they were pushed. When a push finds the list at capacity, the
 * oldest entries are dropped until two thirds of the capacity remain.
 */
package cn.dradaria.flycow.controller.socket;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.NMessage;

import java.util.LinkedList;

/**
 * 信号栈
 */
public class MessageStack {
    private int mStackSize = 20;
    private LinkedList<NMessage> mList;

    public MessageStack() {
        mList = new LinkedList<>();
    }

    public void push(NMessage msg) {
        if (!checkStatus()) {
            removeOverdueMessage();
        }
        mList.addFirst(msg);
    }

    public NMessage pop() {
        return !mList.isEmpty() ? mList.removeLast() : null;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    /**
     * A smaller size does not trim at once; the next push trims the list.
     */
    public void setStackSize(int size) {
        this.mStackSize = size;
    }

    public int getStackSize() {
        return mStackSize;
    }

    public void clear() {
        mList.clear();
    }

    public int size() {
        return mList.size();
    }

    /**
     * 栈满时返回false
     */
    private boolean checkStatus() {
        return mList.size() < mStackSize;
    }

    /**
     * 移除信号栈中过期的消息
     */
    private void removeOverdueMessage() {
        // With the default 20, rmSize is 2*20/3 = 13, so the seven oldest messages go and the push
        // leaves 14. A capacity of 0 gives 0 and empties the list before each push.
        int rmSize = 2 * mStackSize / 3;
        ZLog.w("remove overdue message. mStackSize = " + mStackSize + ", rmSize = " + rmSize);
        while (mList.size() > rmSize) {
            mList.removeLast();
        }
    }
}
