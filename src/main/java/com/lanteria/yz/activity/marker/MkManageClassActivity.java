/*
 * Shows the signed-in member's shop classes in a pull-to-refresh list and lets the user add, edit
 * or delete them. loadClassList posts a Get_Member_Shop_Class request on each resume, on each
 * refresh and after a delete. Its callback fills dataList and installs a new ClassListAdapter. The
 * row checkboxes and the select-all box share one string, selectedIds, which holds IDs each
 * followed by "|". The delete button passes that string through showDeleteDialog to deleteClass,
 * while the row edit and add buttons open MkEditClassActivity with or without the row's bean.
 */
package com.lanteria.yz.activity.marker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.MkManageClassBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理分类
 */
public class MkManageClassActivity extends Activity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView addButton;
	private TextView addNewButton;
	private ImageView emptyImage;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView classList;
	private TextView noDataText;
	private CheckBox selectAllCheckBox;
	private TextView deleteButton;
	/**
	 * Holds the last parsed 200 response; only its data list is copied into dataList for the
	 * adapter.
	 */
	private MkManageClassBean classBean;
	private ClassListAdapter adapter;
	/**
	 * Mirrors the select-all box; onBindViewHolder reads it to decide whether each row's checkbox
	 * is checked.
	 */
	private boolean allSelected;
	private String versionName= "";
	private int pageSize= 10;
	/**
	 * Sent as CurrentIndex. When it is 1, a 200 reply replaces dataList instead of appending, and
	 * a 404 shows the empty image instead of a "no more data" toast.
	 */
	private int currentPage= 1;
	private List<MkManageClassBean.DataBean> dataList= new ArrayList<>();
	/**
	 * Selected class IDs, each followed by "|", e.g. "3|7|". Empty means nothing is selected,
	 * which onClick checks before offering a batch delete.
	 */
	private String selectedIds= "";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.transparencyBar(this);
		setContentView(R.layout.activity_mk_manageclass);

		initViews();
		setListeners();
	}

	@Override protected void onResume() {
		super.onResume();

		// Runs on every resume, including on return from MkEditClassActivity, so added or edited
		// classes appear.
		loadClassList();
	}

	private void loadClassList() {
		//获取版本信息
		PackageManager pm = this.getPackageManager();
		// Fallback sent as the version parameter if the package lookup throws.
		versionName= "1.0";
		try {
			versionName= pm.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//网络请求
		NetModelImpl net= new NetModelImpl();
		Map<String, String> params= new HashMap<>();
		params.put("OP", "Get_Member_Shop_Class");
		params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("Account_ID", AppConfig.accountId);
		params.put("APPType", "android");
		params.put("CurrentIndex", "" + currentPage);
		params.put("PageSize", "" + pageSize);
		params.put("PlantType", "0");
		params.put("version", versionName);
		net.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
			@Override public void onSuccess(String response) {
				// Stops the refresh spinner before parsing, so it stops even when parsing fails;
				// onError does the same.
				refreshLayout.setRefreshing(false);
				try {
					Log.e("mkManageClassActivity", response + " " + params);
					if(response != null) {
						JSONObject ob= new JSONObject(response);
						String result= ob.getString("errorCode");
						if(result.equals("200")) {//有数据
							noDataText.setVisibility(View.GONE);
							emptyImage.setVisibility(View.GONE);
							classBean= new Gson().fromJson(response, MkManageClassBean.class);
							// A 200 reply whose data list is empty leaves dataList and the views
							// as they were.
							if(classBean.getData().size() > 0) {
								if(currentPage == 1) {
									dataList.clear();
								}
								dataList.addAll(classBean.getData());
								// A new adapter and layout manager are set on each non-empty
								// reply, which redraws every row from dataList.
								adapter= new ClassListAdapter();
								classList.setAdapter(adapter);
								classList.setLayoutManager(new LinearLayoutManager(MkManageClassActivity.this));
							}
						} else if(result.equals("404")) {//暂无数据
							// On page 1 the list is emptied and the adapter notified, so stale
							// rows disappear before the empty image shows.
							if(currentPage == 1) {
								dataList.clear();
								if(adapter != null) {
									adapter.notifyDataSetChanged();
								}
								emptyImage.setVisibility(View.VISIBLE);
							} else {
								ToastUtils.showToast(MkManageClassActivity.this, "无更多数据");
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void onError(String error) {
				refreshLayout.setRefreshing(false);
				Log.e("TAGresponse", "" + error);
			}
		}, this);

	}

	//删除分类dialog
	public void showDeleteDialog(final String id, final int position) {
		final Dialog dialog= new Dialog(this, R.style.MyDialogStyle);
		Window window= dialog.getWindow();
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(R.layout.dialog_update);
		View confirmButton= window.findViewById(R.id.tv_confirm);
		window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The dialog is dismissed first so it closes even if deleteClass throws.
				dialog.dismiss();
				try {
					deleteClass(id, position);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	private void deleteClass(String id, int position) {

		//获取版本信息
		PackageManager pm= this.getPackageManager();
		versionName= "1.0";
		try {
			versionName= pm.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//网络请求
		NetModelImpl net= new NetModelImpl();
		Map<String, String> params= new HashMap<>();
		params.put("OP", "ShopClass_del");
		params.put("Member_ID", SPUtils.getPrefString(this, "USER_ID", ""));
		params.put("user_Group_ID", AppConfig.userGroupId);
		params.put("Account_ID", AppConfig.accountId);
		params.put("APPType", "android");
		// id is either one row's ID or the whole selectedIds string, e.g. "3|7|", sent as one
		// request.
		params.put("ids", "" + id);
		params.put("PlantType", "0");
		params.put("version", versionName);
		net.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
			@Override public void onSuccess(String response) {
				try {
					Log.e("mkManageClassActivity==", response + " " + params);
					if(response != null) {
						JSONObject ob= new JSONObject(response);
						String result= ob.getString("data");
						// Shows the server's data field to the user as the result message.
						Toast.makeText(MkManageClassActivity.this, result, Toast.LENGTH_SHORT).show();
						// Clears the selection before unchecking select-all; if the box was
						// checked, its listener also clears selectedIds and rebinds rows. Page 1
						// is then reloaded so deleted classes drop out of the list.
						selectedIds= "";
						selectAllCheckBox.setChecked(false);
						currentPage= 1;
						loadClassList();
					}

				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void onError(String error) {
				Log.e("TAGresponse", "" + error);
			}
		}, this);
	}

	private void setListeners() {
		addNewButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				// Resets to page 1 so the reply replaces the list rather than adding to it.
				currentPage= 1;
				loadClassList();
			}
		});

		//全选
		selectAllCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				allSelected= isChecked;
				if(!isChecked) {
					selectedIds= "";
				} else {
					selectedIds= "";
					// Builds the ID string from every loaded row; for example, IDs 3 and 7 give
					// "3|7|".
					for(MkManageClassBean.DataBean bean : dataList) {
						selectedIds += bean.getID() + "|";
					}
				}
				Log.e("onChecked", "" + selectedIds);
				// Rebinding makes each row's checkbox follow allSelected.
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch(v.getId()) {
			case R.id.iv_back_myfans://返回
				finish();
				break;
			case R.id.tv_addNew://新增
				// Opens the editor with no extra, unlike the row edit button, which passes the
				// row's bean.
				startActivity(new Intent(MkManageClassActivity.this, MkEditClassActivity.class));
				break;
			case R.id.tv_mkDelete:
				if(!selectedIds.equals("")) {//删除
					// Sends every selected ID through the confirmation dialog as one delete
					// request.
					showDeleteDialog(selectedIds, 0);
				} else {
					ToastUtils.showToast(MkManageClassActivity.this, "请选择要删除的分类");
				}
				break;
		}
	}

	private void initViews() {
		backButton= (ImageView) findViewById(R.id.iv_back_myfans);
		titleView= (TextView) findViewById(R.id.tv_my_list_title);
		addButton= (TextView) findViewById(R.id.tv_add);
		addNewButton= (TextView) findViewById(R.id.tv_addNew);
		emptyImage= (ImageView) findViewById(R.id.iv_list_empty);
		refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		classList= (RecyclerView) findViewById(R.id.rv_mkManageClass);
		noDataText= (TextView) findViewById(R.id.tv_nomodata);
		selectAllCheckBox= (CheckBox) findViewById(R.id.cb_all);
		deleteButton= (TextView) findViewById(R.id.tv_mkDelete);
	}

	class ClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView= LayoutInflater.from(MkManageClassActivity.this)
					.inflate(R.layout.recycler_item_mk_manageclass, parent, false);
			return new ClassViewHolder(itemView);
		}

		@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ClassViewHolder viewHolder= (ClassViewHolder) holder;
			// The final position is captured by the click listeners below, so each listener acts
			// on the row bound here.
			viewHolder.titleText.setText(dataList.get(position).getClassName());
			viewHolder.sortText.setText("排序：" + dataList.get(position).getInt_order());
			GlideUtils.loadPic(MkManageClassActivity.this, dataList.get(position).getIcon(),
					viewHolder.avatarImage);
			//item点击
			viewHolder.itemParent.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {

				}
			});
			//编辑
			viewHolder.editText.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Passes the row's bean to the editor under the key "mkManageClassList".
					startActivity(new Intent(MkManageClassActivity.this, MkEditClassActivity.class).putExtra(
							"mkManageClassList", (Serializable) dataList.get(position)));
				}
			});
			//删除
			viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					showDeleteDialog(dataList.get(position).getID() + "", position);
				}
			});

			// The listener is removed first so the setChecked call below does not fire the
			// previous row's listener. Otherwise that listener would add or remove IDs in
			// selectedIds.
			viewHolder.sortCheckBox.setOnCheckedChangeListener(null);
			if(allSelected) {
				viewHolder.sortCheckBox.setChecked(true);
			} else {
				viewHolder.sortCheckBox.setChecked(false);
			}
			viewHolder.sortCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Appends this row's ID with its trailing "|"; both branches append the same
					// way.
					if(isChecked) {
						if(selectedIds.equals("")) {
							selectedIds += dataList.get(position).getID() + "|";
						} else {
							selectedIds += dataList.get(position).getID() + "|";
						}
					} else {
						// Removes one ID by first adding a leading "|" so every ID is enclosed in
						// pipes. With "3|7|", unchecking 3 gives "|3|7|", then "|7|", then "7|"
						// after dropping the first character.
						selectedIds = ("|" + selectedIds).replace("|" + dataList.get(position).getID() + "|", "|").substring(1);
						// Once the last ID is removed, the select-all box is unchecked too, and
						// its listener rebinds the rows.
						if(selectedIds.equals("")) {
							selectedIds = "";
							selectAllCheckBox.setChecked(false);
						}
					}
				}
			});
		}

		/**
		 * The row count follows dataList, which loadClassList fills.
		 */
		@Override public int getItemCount() {
			return dataList.size();
		}

		class ClassViewHolder extends RecyclerView.ViewHolder {

			private View itemParent;

			private CircleImageView avatarImage;

			private TextView titleText;

			private TextView sortText;

			private TextView editText;

			private TextView deleteText;

			private CheckBox sortCheckBox;


			public ClassViewHolder(View itemView) {
				super(itemView);
				// Scales the inflated row's dimensions for the screen with AutoLayout's AutoUtils.
				AutoUtils.autoSize(itemView);
				itemParent= itemView.findViewById(R.id.item_parent);
				avatarImage= (CircleImageView) itemView.findViewById(R.id.iv_pic);
				titleText= (TextView) itemView.findViewById(R.id.tv_title);
				sortText= (TextView) itemView.findViewById(R.id.tv_sort);
				editText= (TextView) itemView.findViewById(R.id.tv_edit);
				deleteText= (TextView) itemView.findViewById(R.id.tv_delete);
				sortCheckBox= (CheckBox) itemView.findViewById(R.id.iv_check_sort);
			}
		}
	}
}
