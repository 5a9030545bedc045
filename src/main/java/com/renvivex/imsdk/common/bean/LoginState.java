/*
 * Immutable login-result value built only through the login and logout factories, which derive the
 * State from the numeric result code. The code is kept alongside the state so callers can read the
 * failure reason.
 */
package com.renvivex.imsdk.common.bean;

import com.renvivex.library.mc.common.json.Jsonable;

/**
 * 登录状态
 */
public class LoginState implements Jsonable {
    private static final int SUCCESS = 0;

    public enum State implements Jsonable {
        LOGIN, // 登录成功
        LOGIN_FAIL, // 登录失败
        LOGOUT, // 退出登录
        OFFLINE, // 离线
    }

    private final int mCode;

    private final State mState;

    private LoginState(int code, State state) {
        mCode = code;
        mState = state;
    }

    /**
     * A code of 0 gives LOGIN; any other code, such as 1002, gives LOGIN_FAIL and keeps 1002 as
     * the code.
     */
    public static LoginState login(int code) {
        return new LoginState(code, (code == 0) ? State.LOGIN : State.LOGIN_FAIL);
    }

    /**
     * A code of 0 means a normal LOGOUT; any nonzero code, for example 5, is reported as OFFLINE
     * with code 5.
     */
    public static LoginState logout(int code) {
        return new LoginState(code, (code == 0) ? State.LOGOUT : State.OFFLINE);
    }

    public int getCode() {
        return mCode;
    }

    public State getState() {
        return mState;
    }
}
