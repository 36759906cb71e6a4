/*
 * Shows a login chooser dialog with one button for each login source that SmartPlatform reports as
 * enabled. A click opens the matching source-specific login dialog. Each of those dialogs gets a
 * listener that stores a non-null user in mUser and then cancels this dialog. The cancel listener
 * set in the constructor then calls onLogin with whatever mUser holds, so a cancel without a prior
 * successful login yields a null user. OnDialogShowListener is told each time a sub-dialog is
 * shown.
 */
package com.ralromex.air.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralromex.air.R;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.internal.dialog.SPAbsDialog;
import com.ralromex.air.internal.dialog.SPLoginFBDialog;
import com.ralromex.air.internal.dialog.SPLoginMDDialog;
import com.ralromex.air.internal.dialog.SPLoginNTDialog;
import com.ralromex.air.internal.dialog.SPLoginTWDialog;
import com.ralromex.air.internal.dialog.SPLoginYZDialog;

public class SPLoginDialog extends SPAbsDialog implements View.OnClickListener {

	/**
	 * Used both by the caller of this dialog and by the sub-dialogs it opens; the caller receives
	 * a null user when no sub-dialog supplied one before the cancel.
	 */
	public interface LoginListener {
		public abstract void onLogin(Context context, SPUser user);
	}
	
	private Button btnLoginFB;
	private Button btnLoginTW;
	private Button btnLoginNT;
	private Button btnLoginME2DAY;
	private Button btnLoginYOZM;

	/**
	 * Stays null until a sub-dialog reports a non-null user; only the cancel listener reads it.
	 */
	private SPUser mUser;
	private LoginListener mLoginListener;
	private OnDialogShowListener mListener;
	
	public SPLoginDialog(Context context, LoginListener listener) {
		super(context, false);
		mLoginListener = listener;

		// Results reach the caller only through the cancel path, not directly from the clicks, so
		// every cancel of this dialog produces exactly one onLogin call.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mLoginListener != null)
					mLoginListener.onLogin(mContext, mUser);
			}
		});
	}

	@Override
	protected void initializeWindowFeature() {
		// requestWindowFeature must run before setContentView; Android throws if a feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_dialog_login);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Wrap-content sizing keeps the dialog as small as its layout, and FLAG_FULLSCREEN hides
		// the status bar while the dialog shows.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		// Edits to lp take effect only once they are passed back through setAttributes.
		window.setAttributes(lp);
		window.setBackgroundDrawableResource(R.drawable.sp_bg_dialog_small);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A button for a disabled source is never looked up or given a listener, so it keeps the
		// visibility set in the layout and its field stays null.
		SmartPlatform tvingAir = SmartPlatform.get();
		if (tvingAir.hasFacebookLogin()) {
			btnLoginFB = (Button) findViewById(R.id.btnLoginFB);
			btnLoginFB.setOnClickListener(this);
			btnLoginFB.setVisibility(View.VISIBLE);
		}

		if (tvingAir.hasTwitterLogin()) {
			btnLoginTW = (Button) findViewById(R.id.btnLoginTW);
			btnLoginTW.setOnClickListener(this);
			btnLoginTW.setVisibility(View.VISIBLE);
		}

		if (tvingAir.hasNateLogin()) {
			btnLoginNT = (Button) findViewById(R.id.btnLoginNT);
			btnLoginNT.setOnClickListener(this);
			btnLoginNT.setVisibility(View.VISIBLE);
		}

		if (tvingAir.hasMe2dayLogin()) {
			btnLoginME2DAY = (Button) findViewById(R.id.btnLoginMD);
			btnLoginME2DAY.setOnClickListener(this);
			btnLoginME2DAY.setVisibility(View.VISIBLE);
		}

		if (tvingAir.hasYozmLogin()) {
			btnLoginYOZM = (Button) findViewById(R.id.btnLoginYZ);
			btnLoginYOZM.setOnClickListener(this);
			btnLoginYOZM.setVisibility(View.VISIBLE);
		}

		// Cancel is wired in every case, so the layout must contain btnCancel.
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLoginFB) {
			// Each branch opens a new dialog on top of this one; this dialog stays open until that
			// dialog's callback cancels it.
			SPLoginFBDialog fbLoginDialog = new SPLoginFBDialog(mContext,
					new LoginListener() {
						@Override
						public void onLogin(Context context, SPUser user) {
							// A null user leaves this dialog open, so the user can try another
							// source.
							if (user != null) {
								mUser = user;
								SPLoginDialog.this.cancel();
							}
						}
					});
			fbLoginDialog.show();
			
			// Fires right after show(), not when the sub-dialog finishes.
			if (mListener!=null) mListener.onDialogShow();
		} else if (id == R.id.btnLoginTW) {
			SPLoginTWDialog twLoginDialog = new SPLoginTWDialog(mContext,
					new LoginListener() {

						@Override
						public void onLogin(Context context, SPUser user) {
							if (user != null) {
								mUser = user;
								SPLoginDialog.this.cancel();
							}
						}

					});
			twLoginDialog.show();
			if (mListener!=null) mListener.onDialogShow();
		} else if (id == R.id.btnLoginNT) {
			SPLoginNTDialog ntLoginDialog = new SPLoginNTDialog(mContext,
					new LoginListener() {

						@Override
						public void onLogin(Context context, SPUser user) {
							if (user != null) {
								mUser = user;
								SPLoginDialog.this.cancel();
							}
						}

					});
			ntLoginDialog.show();
			if (mListener!=null) mListener.onDialogShow();
		} else if (id == R.id.btnLoginMD) {
			SPLoginMDDialog mdLoginDialog = new SPLoginMDDialog(mContext,
					new LoginListener() {

						@Override
						public void onLogin(Context context, SPUser user) {
							if (user != null) {
								mUser = user;
								SPLoginDialog.this.cancel();
							}
						}

					});
			mdLoginDialog.show();
			if (mListener!=null) mListener.onDialogShow();
		} else if (id == R.id.btnLoginYZ) {
			SPLoginYZDialog yzLoginDialog = new SPLoginYZDialog(mContext,
					new LoginListener() {

						@Override
						public void onLogin(Context context, SPUser user) {
							if (user != null) {
								mUser = user;
								SPLoginDialog.this.cancel();
							}
						}
					});
			yzLoginDialog.show();
			if (mListener!=null) mListener.onDialogShow();
		} else if (id == R.id.btnCancel) { 
			// Cancels with mUser as it is, which is null unless a login already succeeded.
			SPLoginDialog.this.cancel();
		} 
	}

	/**
	 * Only the value 1 reveals the notice text; any other value does nothing, and an already shown
	 * notice is never hidden.
	 */
	public void setInformText(int show) {
		if (show == 1) {
			TextView tvTitleInform = (TextView) findViewById(R.id.tvTitleInform);
			tvTitleInform.setText(R.string.sp_login_dialog_memo);
			tvTitleInform.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setListener(OnDialogShowListener listener) {
		mListener = listener;
	}

	public interface OnDialogShowListener {
		public abstract void onDialogShow();
	}

}
