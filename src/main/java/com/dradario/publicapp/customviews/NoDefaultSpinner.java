/*
 * Spinner that shows its prompt text instead of preselecting the first item. setAdapter wraps the
 * given adapter in a dynamic proxy before handing it to the base class, then uses reflection to
 * set AdapterView's private selection positions to -1. The proxy's PromptAdapterHandler intercepts
 * getView calls with a negative position and returns an inflated prompt label; every other call
 * goes to the wrapped adapter. setError swaps the background between an error border drawable and
 * plain white.
 */
package com.dradario.publicapp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dradario.publicapp.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends AppCompatSpinner {

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter orig) {
        // Wrapping happens before super.setAdapter, so the base class only ever holds the proxy
        // and every getView call passes through PromptAdapterHandler.
        final SpinnerAdapter adapter = newProxy(orig);

        super.setAdapter(adapter);

        // Reset the selection to -1 so the prompt is shown instead of the first item
        try {
            // The private AdapterView methods are looked up by name; if a platform lacks either
            // one, getDeclaredMethod throws and the catch below turns that into a RuntimeException
            // out of setAdapter. Both calls run after super.setAdapter, so -1 is the last value
            // written to both the next and the current selected position.
            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);

            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            n.setAccessible(true);
            n.invoke(this, -1);
        } catch (Exception e) {
            // Any reflection failure, including an access refusal from setAccessible, aborts
            // setAdapter instead of leaving a half-reset selection.
            throw new RuntimeException(e);
        }
    }

    protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
        // The proxy implements only SpinnerAdapter, so casting the installed adapter to any other
        // interface fails. It is defined in the wrapped adapter's class loader, and a null adapter
        // throws at getClass.
        return (SpinnerAdapter) Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                new Class[]{SpinnerAdapter.class}, new PromptAdapterHandler(obj));
    }

    /**
     * Shows the error border, or restores the plain white background.
     * @param isError whether the spinner is in error state
     */
    public void setError(boolean isError) {
        // The true branch sets a drawable. The false branch replaces the whole background with a
        // solid white colour, so whatever background the spinner had before is not restored.
        if(isError) {
            this.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.spinner_error_border));
        }else{
            this.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Holds the real adapter plus the getView Method object that invoke compares each call
     * against. The inner class reads the spinner's context, resources and prompt.
     */
    protected class PromptAdapterHandler implements InvocationHandler {
        protected SpinnerAdapter adapter;
        protected Method getViewMethod;

        protected PromptAdapterHandler(SpinnerAdapter adapter) {
            this.adapter = adapter;

            try {
                // The lookup runs once per handler. If it fails, the constructor throws a
                // RuntimeException, so no proxy is created.
                this.getViewMethod = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View getViewOrPrompt(int position, View convertView, ViewGroup parent) {
            // Negative positions, such as the -1 written in setAdapter, get a fresh prompt label.
            // A new view is inflated on every call and convertView is ignored. Non-negative
            // positions go straight to the wrapped adapter.
            if (position < 0) {
                LayoutInflater inflater= (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                TextView result = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
                // The label is the platform simple_spinner_item layout with the app's label
                // colour, the spinner's prompt text and a single line.
                result.setTextColor(getResources().getColor(R.color.branch_label_color));
                result.setText(getPrompt());
                result.setMaxLines(1);
                return result;
            }
            return adapter.getView(position, convertView, parent);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // The && short-circuits, so args[0] is cast only when the call is getView. Calls
                // with no arguments, such as getCount, never reach the cast. getDropDownView and
                // every other method are forwarded unchanged.
                return (method.equals(getViewMethod) && ((Integer)(args[0])).intValue() < 0)
                        ? (getViewOrPrompt(((Integer)(args[0])).intValue(),
                        (View)(args[1]),
                        (ViewGroup)(args[2])))
                        : (method.invoke(adapter, args));
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the adapter's own exception to the caller instead of the
                // reflective wrapper.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
