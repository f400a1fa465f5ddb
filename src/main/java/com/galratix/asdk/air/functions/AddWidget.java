/*
 * Adds a UI widget, tinted with a theme color passed from the runtime, on top of the first child
 * of the activity's content view, and makes it visible. The widget sits in a full-size
 * LinearLayout added to that first child; existsLayout treats any child at index 1 there as proof
 * the layout was already added, so repeat calls only reveal the stored widget. The widget is kept
 * in the static Initialize.widget, which repeat calls read. Errors are logged with a stack trace,
 * and the call returns null in every case.
 */
package com.galratix.asdk.air.functions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.ui.DmmUIWidget;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AddWidget implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("dmm", "add dmm widget start");
		try {
			// Without an activity nothing can be attached, so the call only logs and returns.
			if (context.getActivity() == null) {
				Log.d("dmm error", "activity not found");
			} else {
				// A null first argument leaves the theme color at 0.
				int themeColor = 0;
				if (args[0] != null) {
					themeColor = args[0].getAsInt();
				}
				DmmUIWidget widget = new DmmUIWidget(context.getActivity());
				widget.setThemeColor(themeColor);
				ViewGroup contentView = (ViewGroup) context.getActivity().findViewById(android.R.id.content);
				// The first child of the content view is the root that the new layout is stacked
				// on.
				ViewGroup flashView = (ViewGroup) contentView.getChildAt(0);

				// When the layout already exists, the widget built above is not attached and the
				// one in Initialize.widget is reused.
				if (!existsLayout(context).booleanValue()) {
					LinearLayout layout = new LinearLayout(context.getActivity());
					flashView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					widget.setVisibility(View.VISIBLE);
					// Stored before it is attached, so repeat calls reach the same instance.
					Initialize.widget = widget;
					layout.addView(widget, params);
				}

				// On repeat calls, this re-shows a widget that was hidden after being added.
				if (Initialize.widget.getVisibility() != View.VISIBLE) {
					Initialize.widget.setVisibility(View.VISIBLE);
				}
				Log.d("dmm", "add dmm widget finish");
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			Log.d("dmm error", sw.toString());
		}
		return null;
	}

	/**
	 * A layout added to a root with one child lands at index 1; getChildAt returns null for an
	 * index out of range, giving false.
	 */
	private Boolean existsLayout(FREContext context) {
		ViewGroup contentView = (ViewGroup) context.getActivity().findViewById(android.R.id.content);
		ViewGroup flashView = (ViewGroup) contentView.getChildAt(0);
		LinearLayout layout = (LinearLayout) flashView.getChildAt(1);
		if (layout != null) {
			return true;
		} else {
			return false;
		}
	}
}
