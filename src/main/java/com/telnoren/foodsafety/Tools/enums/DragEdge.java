package com.telnoren.foodsafety.Tools.enums;

/**
 * ++++++++++++++++++++++
 * +拖拽方向+
 * ++++++++++++++++++++++
 */
public enum DragEdge
{
    //向右滑：显示出的界面是左布局，所以枚举的值为Left
    Left,
    //向左滑：显示出的界面是右布局，所以枚举的值为Right
    Right,
    //上拉
    Top,
    //下拉
    Bottom;
}
