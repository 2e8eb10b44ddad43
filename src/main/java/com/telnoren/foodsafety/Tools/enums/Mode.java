package com.telnoren.foodsafety.Tools.enums;

/**
 * 定义打开的模式。如果是{@code Mode#Single}, 则只能同时打开一个Item，如果是{@code Mode#Multiple}，则可以同时打开多个项
 */
public enum Mode
{
    /**
     * Single has ordinal 0 and Multiple ordinal 1; reordering changes both.
     */
    Single,
    Multiple
}
