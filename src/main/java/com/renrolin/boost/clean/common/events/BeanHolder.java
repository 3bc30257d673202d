/*
 * Wraps one ProcessItem; the constructor replaces the default instance, so getBean returns exactly
 * the argument.
 */
package com.renrolin.boost.clean.common.events;

import com.renrolin.boost.clean.boost.bean.ProcessItem;

public class BeanHolder {
    private ProcessItem bean = new ProcessItem();

    public BeanHolder(ProcessItem value) {
        this.bean = value;
    }

    public ProcessItem getBean() {
        return this.bean;
    }
}
