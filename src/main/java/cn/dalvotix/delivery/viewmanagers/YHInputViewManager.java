/*
 * Exposes a native EditText to React under the name RCTYHIput, inflated from a layout resource,
 * with a value prop that sets its text.
 */
package cn.dalvotix.delivery.viewmanagers;

import android.view.LayoutInflater;
import android.widget.EditText;

import cn.dalvotix.delivery.R;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class YHInputViewManager extends SimpleViewManager<EditText> {
    public static final String REACT_CLASS = "RCTYHIput";
    @Override
    public String getName() {
        return REACT_CLASS;
    }
    private ThemedReactContext mContext = null;
    @Override
    public EditText createViewInstance(ThemedReactContext context) {
        // Inflated with no parent, so the layout params on the XML root element are dropped.
        return (EditText) LayoutInflater.from(context).inflate(R.layout.yh_input,null);
    }

    @ReactProp(name = "value")
    public void setValue(EditText textView, String value) {
        // Each change to the value prop replaces the whole content of the field.
        textView.setText(value);
    }
}
