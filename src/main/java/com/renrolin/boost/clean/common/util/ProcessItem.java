package com.renrolin.boost.clean.common.util;

/**
 * The process entry under the name the application's process map uses.
 */
public class ProcessItem extends com.renrolin.boost.clean.boost.bean.ProcessItem {
}
