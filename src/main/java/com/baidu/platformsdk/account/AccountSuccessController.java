/*
 * A result page for an account action. It inflates its layout and sends both the close icon and
 * the OK button to finishing the activity context. It fills its title, account, tip and remark
 * texts from the Bundle given to onShow. createView finds the views that bindView and onShow use,
 * so it must run first.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.resource.ResourceHelper;

public final class AccountSuccessController extends SdkContext {
	private TextView titleView;
	private ImageView closeButton;
	private TextView accountTextView;
	private TextView tipView;
	private TextView remarkView;
	private Button okButton;

	public AccountSuccessController(ActivityContext activityContext) {
		super(activityContext);
	}

	@Override
	public final View createView(Activity activity) {
		// Layout and view ids are looked up by resource name at run time, so each name here must
		// match a resource in the host app.
		View view = LayoutInflater.from(activity).inflate(ResourceHelper.getResId(getContext(), "bdp_view_controller_account_success_tip", "layout"), null);
		titleView = view.findViewById(ResourceHelper.getResId(getContext(), "txtTitle", "id"));
		closeButton = view.findViewById(ResourceHelper.getResId(getContext(), "imgClose", "id"));
		accountTextView = view.findViewById(ResourceHelper.getResId(getContext(), "txtAccount", "id"));
		tipView = view.findViewById(ResourceHelper.getResId(getContext(), "txtTip", "id"));
		remarkView = view.findViewById(ResourceHelper.getResId(getContext(), "txtRemark", "id"));
		okButton = view.findViewById(ResourceHelper.getResId(getContext(), "btnOk", "id"));
		return view;
	}

	@Override
	public final void bindView(Activity activity, View view) {
		// Close and OK act the same, and neither sends a result before the activity context
		// finishes.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityContext.finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityContext.finish();
			}
		});
		super.bindView(activity, view);
	}

	@Override
	public final void onShow(boolean shown, Bundle extra) {
		// A hidden page or a null Bundle leaves the texts as they were. A missing key gives null,
		// which TextView shows as empty text.
		if (shown && extra != null) {
			titleView.setText(extra.getString("bundle_key_title"));
			accountTextView.setText(extra.getString("bundle_key_account"));
			tipView.setText(extra.getString("bundle_key_tip"));
			remarkView.setText(extra.getString("bundle_key_remark"));
		}
		super.onShow(shown, extra);
	}

}
