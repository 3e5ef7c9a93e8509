// Stand-in for React Native's ViewManager: makes the native view JS names by getName(), and sets its props
// through the manager's @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext, Map<String, Object> props) {
        T view = createViewInstance(reactContext);
        // Only public @ReactProp methods are found, in unspecified getMethods() order;
        // @ReactPropGroup setters, which React Native supports, are never called.
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                try {
                    method.invoke(this, view, props.get(prop.name()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        return view;
    }
}
