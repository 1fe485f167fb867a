/*
 * Drives the home list whose row count and contents come from Config.HOME_TITLE and Config.HOME,
 * both indexed by the same position, so HOME must be at least as long as HOME_TITLE. Each
 * ViewHolder binds its views through Butter Knife and attaches a click listener that reads the
 * stored login name on every click. Depending on the position, a click opens GoWechatActivity,
 * posts "down_line" on EventBus, or opens LogActivity, and falls back to MallLoginActivity when no
 * login name is stored. Every activity start is followed by goAnim's slide transition.
 */
package com.syravel.vkeeper.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.GoWechatActivity;
import com.syravel.vkeeper.activitys.LogActivity;
import com.syravel.vkeeper.activitys.MallLoginActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import org.greenrobot.eventbus.EventBus;

public class MainAdapter extends RecyclerView.Adapter {

	/**
	 * Overwritten by each onCreateViewHolder call, so it only holds the most recently inflated
	 * row.
	 */
	private View view;
	private Activity context;
	/**
	 * Read again on every click instead of at construction, so a login made after the adapter was
	 * created is seen.
	 */
	private String loginName;

	public MainAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating without a parent means the layout_ attributes on the row's root element are
		// not applied.
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home, null);
		return new ViewHolder(view);
	}

	/**
	 * setItem stores the title value for the position, then refresh reads both arrays through
	 * getAdapterPosition.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ViewHolder) holder).setItem(Config.HOME_TITLE[position]);
		((ViewHolder) holder).refresh();
	}

	@Override
	public int getItemCount() {
		return Config.HOME_TITLE.length;
	}

	/**
	 * overridePendingTransition only affects the activity start that was just requested, so it
	 * must run right after startActivity.
	 */
	private void goAnim(){
		if (context!=null) {
			context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		int item;
		TextView item_text;

		ImageView image_view;

		void setItem(int item) {
			this.item = item;
		}

		ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginName = SPUtils.getInstance().getLoginName();
					// Only positions 0 to 2 react; any other cell ignores clicks. Each action runs
					// only when isClickAllowed() returns true.
					switch (getAdapterPosition()) {
						case 0:
							if (ValidateUtils.getInstance().isClickAllowed()) {
								context.startActivity(new Intent(context, GoWechatActivity.class));
								goAnim();
							}
							break;
						case 1:
							if (ValidateUtils.getInstance().isClickAllowed()) {
								// A stored login name means the user is logged in, so the offline
								// request is posted as an event rather than opening the login
								// screen.
								if (loginName!=null){
									EventBus.getDefault().post("down_line");
								}else {
									context.startActivity(new Intent(context, MallLoginActivity.class));
									goAnim();
								}
							}
							break;
						case 2:
							if (ValidateUtils.getInstance().isClickAllowed()) {
								if (loginName!=null){
									// Records a "journal" event before opening the log screen.
									UmengEventUtils.getInstance().SetUmeng(context,"journal");
									context.startActivity(new Intent(context, LogActivity.class));
										goAnim();
								}else {

									context.startActivity(new Intent(context, MallLoginActivity.class));
									goAnim();
								}
							}
							break;
					}
				}
			});
		}

		/**
		 * Needs the holder to have a valid adapter position, as it has when called from
		 * onBindViewHolder; getAdapterPosition returns -1 otherwise.
		 */
		void refresh() {
			item_text.setText(Config.HOME_TITLE[getAdapterPosition()]);
			image_view.setImageResource(Config.HOME[getAdapterPosition()]);
		}
	}
}
