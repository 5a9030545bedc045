// Stand-in for the React Native JS runtime, host part only: a CatalystInstance (made with
// java.lang.reflect.Proxy) for a ReactApplicationContext under Robolectric. Its queues run work at
// once on the caller's thread; JS modules got from it record each call (e.g. RCTDeviceEventEmitter
// emit(name, data)) in `calls`, as {module simple name, method, args...}.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingJsHost implements InvocationHandler {
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private boolean destroyed;

    /** Gives the context this host as its catalyst instance. */
    public static RecordingJsHost attach(ReactContext context) {
        // the proxy's signatures initialise NativeArray/NativeMap, whose static init loads the JNI library
        com.facebook.soloader.SoLoader.setInTestMode();
        RecordingJsHost host = new RecordingJsHost();
        context.initializeWithInstance(host.proxy(CatalystInstance.class));
        return host;
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        Class<?> owner = method.getDeclaringClass();
        String name = method.getName();
        if (owner == Object.class) {
            return "equals".equals(name) ? self == args[0] : "hashCode".equals(name) ? System.identityHashCode(self) : owner.getSimpleName();
        }
        if (JavaScriptModule.class.isAssignableFrom(owner)) {
            Object[] call = new Object[2 + (args == null ? 0 : args.length)];
            call[0] = owner.getSimpleName();
            call[1] = name;
            if (args != null) System.arraycopy(args, 0, call, 2, args.length);
            calls.add(call);
            return null;
        }
        switch (name) {
            case "getJSModule":
                return proxy((Class<?>) args[0]);
            case "getReactQueueConfiguration":
                return proxy(com.facebook.react.bridge.queue.ReactQueueConfiguration.class);
            case "getUIQueueThread":
            case "getNativeModulesQueueThread":
            case "getJSQueueThread":
                return proxy(com.facebook.react.bridge.queue.MessageQueueThread.class);
            case "runOnQueue":
                ((Runnable) args[0]).run();
                return true;
            case "isOnThread":
                return true;
            case "isDestroyed":
                return destroyed;
            case "destroy":
                destroyed = true;
                return null;
            default:
                Class<?> r = method.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                if (r == short.class) return (short) 0;
                if (r == byte.class) return (byte) 0;
                if (r == float.class) return 0f;
                if (r == double.class) return 0d;
                return null;
        }
    }
}
