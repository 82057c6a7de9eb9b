package com.github.kayvannj.permission_utils;

/**
 * Stand-in for kayvannj's PermissionUtils Func (not served): a small working replacement. The
 * action PermissionUtil runs when a request is granted or denied.
 */
public abstract class Func {

    protected abstract void call();
}
