/*
 * Inflates a notice layout and wires its close image so that a tap dismisses the given dialog and
 * then runs InitView.close(), which finishes init after that method's two-second delay.
 */
package com.calrovel.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;

public class XiaomiNotifyView {

	private Context context;
	private SdkDialog dialog;
	private InitView initView;
	private View convertMainView;
	private ImageView imgClose;

	public XiaomiNotifyView(Context context, SdkDialog dialog, InitView initView) {
		this.context = context;
		this.dialog = dialog;
		this.initView = initView;
		init();
	}

	private void init() {
		convertMainView = View.inflate(context, UtilResources.getLayoutId("qy_xiaomi_notify"), null);
		imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_notify_close"));
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// close() checks isShowing on InitView's static dialog, so if it is this same
				// dialog it is not dismissed a second time.
				dialog.dismiss();
				initView.close();
			}
		});
	}

	public View getMainView() {
		return convertMainView;
	}

}
