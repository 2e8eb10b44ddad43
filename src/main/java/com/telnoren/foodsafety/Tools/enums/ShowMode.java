package com.telnoren.foodsafety.Tools.enums;

/**
 * 显示模型
 */
public enum ShowMode
{

    //平铺
    LayDown,
    //撕开（主布局被拉出）
    PullOut
}
