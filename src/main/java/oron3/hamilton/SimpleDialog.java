/*
 * Message dialog configured entirely through its arguments Bundle: body text, whether the OK
 * button and progress bar show, whether it can be cancelled, and optional local broadcast actions
 * sent on OK and on dismiss. The static show methods fill these arguments and show the dialog
 * under a tag, and onCreateDialog reads them back to build an AlertDialog from dialog_simple.
 * While started, each instance listens for DIALOG_DISMISS_REQUEST, so one
 * sendDismissActionBroadcast call dismisses every started SimpleDialog. An OK listener can be set
 * directly or attached later through connect by tag.
 */
package oron3.hamilton;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SimpleDialog extends DialogFragment {

	/**
	 * Local broadcast action that dismisses every SimpleDialog between its onStart and onStop.
	 */
	public static final String DIALOG_DISMISS_REQUEST = "SimpleDialog.DIALOG_DISMISS_REQUEST";
	private View contentView;
	/**
	 * Held only in this instance, not in the arguments, so a dialog the framework recreates has no
	 * listener until connect sets one again.
	 */
	private View.OnClickListener onOkClickListener;

	private final BroadcastReceiver dismisser = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismiss();
		}
	};

	public static void showErrorDialog(FragmentManager fm, String body) {
		SimpleDialog d = new SimpleDialog();
		Bundle b = new Bundle();
		b.putBoolean("progress", false);
		b.putBoolean("ok", true);
		b.putBoolean("cancelable",true);
		b.putString("body", body);
		d.setArguments(b);
		// The body text doubles as the fragment tag.
		d.show(fm, body);
	}

	public static void sendDismissActionBroadcast(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(DIALOG_DISMISS_REQUEST));
	}

	/**
	 * The tag text is shown as the body beside a progress bar, with no OK button. It closes by
	 * cancelling when allowed, by the dismiss broadcast, or from code.
	 */
	public static void showProgressDialog(FragmentManager fm, String tag,boolean cancelable) {
		SimpleDialog d = new SimpleDialog();
		Bundle b = new Bundle();
		b.putBoolean("progress", true);
		b.putBoolean("ok", false);
		b.putBoolean("cancelable", cancelable);
		b.putString("body", tag);
		d.setArguments(b);
		d.show(fm, tag);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

		contentView = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_simple, null);
		((android.widget.TextView) contentView.findViewById(R.id.body)).setText(getArguments().getString("body"));
		contentView.findViewById(R.id.ok).setVisibility(getArguments().getBoolean("ok")?View.VISIBLE:View.GONE);
		contentView.findViewById(R.id.progressBar).setVisibility(getArguments().getBoolean("progress")?View.VISIBLE:View.GONE);
		// The cancelable flag is applied to both the builder and the fragment.
		b.setCancelable(getArguments().getBoolean("cancelable"));

		final String onOkEvent = getArguments().getString("onOk");

		setCancelable(getArguments().getBoolean("cancelable"));

		b.setView(contentView);
		((Button) contentView.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A broadcast action takes priority over the listener: if both are set,
						// only the broadcast is sent. OK always dismisses afterwards.
						if (onOkEvent != null) {
							LocalBroadcastManager.getInstance(getActivity())
									.sendBroadcast(new Intent(onOkEvent));
						} else if(onOkClickListener!=null){
							onOkClickListener.onClick(v);
						}
						dismiss();
					}
				});

		return b.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so a stopped dialog ignores dismiss
		// requests.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				dismisser, new IntentFilter(DIALOG_DISMISS_REQUEST));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				dismisser);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Runs on every dismissal, including OK, cancel and the dismiss broadcast.
		String onDismiss = getArguments().getString("onDismiss");
		if (onDismiss != null) {
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					new Intent(onDismiss));
		}
	}

	public static void showDialog(FragmentManager supportFragmentManager,
			int explanationText, String tag) {
		SimpleDialog d = new SimpleDialog();
		Bundle b = new Bundle();
		b.putBoolean("progress", false);
		b.putBoolean("ok", true);
		b.putString("onOk", tag);
		b.putBoolean("cancelable",true);
		// The string resource is resolved through the application object. The tag serves as both
		// the fragment tag and the OK broadcast action.
		b.putString("body", HamiltonApp.app.getString(explanationText));
		d.setArguments(b);
		d.show(supportFragmentManager, tag);
	}

	public static void showDialog(FragmentManager supportFragmentManager,
			String explanationText, String tag) {
		SimpleDialog d = new SimpleDialog();
		Bundle b = new Bundle();
		b.putBoolean("progress", false);
		b.putBoolean("ok", true);
		b.putString("onOk", tag);
		b.putBoolean("cancelable", true);
		b.putString("body", explanationText);
		d.setArguments(b);
		d.show(supportFragmentManager, tag);
	}

	public static void showDialog(FragmentManager supportFragmentManager,
								  String explanationText, String tag, View.OnClickListener onOkClickListener) {
		// No OK action is stored, so the button falls through to onOkClickListener.
		SimpleDialog d = new SimpleDialog();
		Bundle b = new Bundle();
		b.putBoolean("progress", false);
		b.putBoolean("ok", true);
		b.putBoolean("cancelable", true);
		b.putString("body", explanationText);
		d.setOnOkClickListener(onOkClickListener);
		d.setArguments(b);
		d.show(supportFragmentManager, tag);
	}

	/**
	 * tag is the fragment tag and both actions; ignoredTag is not read. On OK, tag is broadcast by
	 * the button, then again by onDismiss.
	 */
	public static void showDialog(FragmentManager supportFragmentManager,
								  String explanationText, String tag, String ignoredTag) {
		SimpleDialog d = new SimpleDialog();
		Bundle b = new Bundle();
		b.putBoolean("progress", false);
		b.putBoolean("ok", true);
		b.putString("onOk", tag);
		b.putString("onDismiss", tag);
		b.putBoolean("cancelable", true);
		b.putString("body", explanationText);
		d.setArguments(b);
		d.show(supportFragmentManager, tag);
	}

	public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
		this.onOkClickListener = onOkClickListener;
	}

	/**
	 * Reattaches an OK listener to a dialog already added under tag, for instance one recreated
	 * without its listener.
	 */
	public static void connect(FragmentManager supportFragmentManager, String tag, View.OnClickListener l){
		// Looks up the dialog shown with tag; nothing happens if none is found.
		SimpleDialog dialog = (SimpleDialog)supportFragmentManager.findFragmentByTag(tag);
		if(dialog!=null){
			dialog.setOnOkClickListener(l);
		}
	}
}
