package com.norvanex.modulebase.beans;

//本地添加事件
public class AddLocalEvent {
}
