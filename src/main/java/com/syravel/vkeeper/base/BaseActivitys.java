package com.syravel.vkeeper.base;

/**
 * 绑定手机、实名与开网信息界面的父类，与 BaseActivity 相同。
 */
public abstract class BaseActivitys extends BaseActivity {
}
