/*
 * Lets the user create or edit an invoice record against a project contract and either save it as
 * 待提交 or submit it as 待审批. onCreate wires the views and the attachment grid, reads the intent
 * extras, then calls GetProjectCm, which sets isProjectCm and, when a contract_id arrived, chains
 * to GetSelectedContractInfo so that setContent can fill in the contract's amount figures; an
 * existing invoice id also loads its remark. Save and submit both go through UploadFiles, which
 * uploads the attachments with Upload_file_Management and then sends the record through
 * postSetCollection. mFile_arr and mImagePaths are shared by the grid adapter, the picker and
 * camera results, and the upload. A response code of 10101 from any call clears stored
 * preferences, closes every tracked activity and opens the login screen.
 */
package com.example.tjhd.project_details.project_fund_management.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.copy_ios_popup_wd.BottomMenuFragment;
import com.example.copy_ios_popup_wd.MenuItem;
import com.example.copy_ios_popup_wd.MenuItemOnClickListener;
import com.example.image.ImagePagerActivity;
import com.example.statistics.StatisticsBase;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.contract.SelectContractActivity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.questions_submitted.adapter.Image_Grid_Adapter;
import com.example.tjhd.questions_submitted.constructor.file_bean;
import com.example.tjhd.watermark_camera.watermark_data;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreate calls BaseInterface's initView, initData and initViewOper in that order, so every view
 * lookup is done before any listener or request touches the views.
 */
public class NewInvoiceActivity extends BaseActivity implements BaseInterface {

	private ImageView mFinish;
	private Button mButtonDelete;
	private LinearLayout mTvContractNameLinear;
	private TextView mTvContractName;
	private TextView mTvNoTaxAmountKey;
	private TextView mTvNoTaxAmount;
	private TextView mTvPaidTaxAmount;
	private TextView mTvNoPaidTaxAmount;
	private TextView mTvInvoicedAmount;
	private TextView mTvNoInvoicedAmount;
	private EditText mEditText;
	private DragGridView mDragGridView;
	private Button mButtonSave;
	private Button mButtonSubmit;
	private EditText mEditContent;

	/**
	 * Passed to GetProjectCm and forwarded to SelectContractActivity; project_id is used for the
	 * contract-info and SetReceipt requests.
	 */
	private String global_id;
	private String project_id;
	/**
	 * Invoice id, or "" for a new invoice; when it is non-empty the remark is loaded and it may be
	 * sent back on save.
	 */
	private String id;
	/**
	 * Status passed in by the caller, "" when absent; it decides whether the delete button shows
	 * and whether id is sent on save.
	 */
	private String mStatus;
	private String uid;
	private Image_Grid_Adapter mImage_Grid_Adapter;

	/**
	 * Attachments in grid order, which is also the upload order; the grid shows one extra trailing
	 * cell at index size() that opens the add menu.
	 */
	private ArrayList<file_bean> mFile_arr = new ArrayList<>();
	/**
	 * Paths handed to the gallery picker as its preselection, plus paths of camera shots; the
	 * picker's result replaces this list.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<String>();
	/**
	 * "" means no contract is chosen yet, and UploadFiles refuses to save or submit in that case.
	 */
	private String contract_id = "";
	/**
	 * Both amounts come from the last contract-info response in setContent and are sent back
	 * unchanged with SetReceipt.
	 */
	private String remain_receipt_amount = "";
	private String accumulated_receipted_amount = "";
	/**
	 * True when the current uid appears in the GetProjectCm data array; it is forwarded to the
	 * contract selector.
	 */
	private boolean isProjectCm = false;

	/**
	 * Counts finished file uploads for the progress text; it is reset each time a batch of uploads
	 * starts.
	 */
	private int UploadFilesNumber = 0;//上传图片文件个数
	/**
	 * A new dialog is created for each upload in showUploadDialog, and postSetCollection writes to
	 * it, so it must be shown first.
	 */
	private progress_upload_dialog mUploadDialog = null;
	private ActivityResultLauncher<Intent> registerSearchResult;

	/**
	 * Called from onCreate so the launcher is registered before the activity starts, as the
	 * AndroidX result API requires.
	 */
	private void initResult() {
		registerSearchResult = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> {
					if (result.getResultCode() == RESULT_OK) {
						contract_id = result.getData().getStringExtra("contract_id");
						// The loading dialog opened here is dismissed in
						// postGetSelectedContractInfo's callbacks; false keeps the server's
						// "找不到主合同" message unchanged for a contract picked by hand.
						Util.showdialog(act, "");
						postGetSelectedContractInfo(contract_id, false);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_invoice);
		initView();
		initDragGridView();
		initData();
		initViewOper();
		initResult();
	}

	@Override
	public void initView() {
		mFinish = (ImageView) findViewById(R.id.activity_new_invoice_finish);
		mButtonDelete = (Button) findViewById(R.id.activity_new_invoice_delete);
		mTvContractNameLinear = (LinearLayout) findViewById(R.id.activity_new_invoice_name_linear);
		mTvContractName = (TextView) findViewById(R.id.activity_new_invoice_name);
		mTvSupplementaryLinear = (LinearLayout) findViewById(R.id.activity_new_invoice_supplementary_linear);
		mTvSupplementary = (TextView) findViewById(R.id.activity_new_invoice_supplementary);
		mTvNoTaxAmountKey = (TextView) findViewById(R.id.activity_new_invoice_notax_amount_key);
		mTvNoTaxAmount = (TextView) findViewById(R.id.activity_new_invoice_notax_amount);
		mTvPaidTaxAmount = (TextView) findViewById(R.id.activity_new_invoice_paid_tax_amount);
		mTvNoPaidTaxAmount = (TextView) findViewById(R.id.activity_new_invoice_nopaid_tax_amount);
		mTvInvoicedAmount = (TextView) findViewById(R.id.activity_new_invoice_invoiced_amount);
		mTvNoInvoicedAmount = (TextView) findViewById(R.id.activity_new_invoice_noinvoiced_amount);
		mEditText = (EditText) findViewById(R.id.activity_new_invoice_edit);
		mDragGridView = (DragGridView) findViewById(R.id.activity_new_invoice_gridview);
		mButtonSave = (Button) findViewById(R.id.activity_new_invoice_save);
		mButtonSubmit = (Button) findViewById(R.id.activity_new_invoice_submit);
		mEditContent = (EditText) findViewById(R.id.activity_new_invoice_content);
	}

	private void initDragGridView() {
		// A transparent selector removes the default press highlight from the grid cells.
		mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mImage_Grid_Adapter = new Image_Grid_Adapter(act);
		// The adapter receives the same list instances, so later changes to the lists only appear
		// after notifyDataSetChanged or upDataList.
		mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
		mDragGridView.setAdapter(mImage_Grid_Adapter);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// The trailing add cell cannot move, and nothing can be dropped onto it, so any
				// drag that involves index size() is ignored.
				if (to == mFile_arr.size() || from == mFile_arr.size()) {
					return;
				}
				file_bean temp = mFile_arr.get(from);
				// Shifts the dragged item one slot at a time. For example, with [A,B,C] and a drag
				// from 0 to 2, the swaps give [B,A,C] and then [B,C,A], and the set below leaves A
				// at index 2.
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(mFile_arr, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mFile_arr, i, i - 1);
					}
				}
				mFile_arr.set(to, temp);
				mImage_Grid_Adapter.notifyDataSetChanged();
			}
		});
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position one past the last attachment is the add cell, which opens the
				// camera/gallery menu.
				if (position == mFile_arr.size()) {
					initPopupWindows();
				} else {
					// Tapping an attachment that is not an image does nothing.
					if (Util.Image(mFile_arr.get(position).getUrl())) {
						ArrayList<String> img = new ArrayList<>();
						int index = 0;
						// Gathers just the image URLs and finds the tapped one within that
						// filtered list. For example, in [img a, pdf b, img c], tapping position 2
						// gives img=[a,c] and index 1. URLs are compared by equality, so a
						// duplicate URL resolves to its last occurrence.
						for (int i = 0; i < mFile_arr.size(); i++) {
							if (Util.Image(mFile_arr.get(i).getUrl())) {
								if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())) {
									index = img.size();
								}
								img.add(mFile_arr.get(i).getUrl());
							}
						}
						imageBrower(index, img);
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		global_id = getIntent().getStringExtra("global_id");
		project_id = getIntent().getStringExtra("project_id");
		id = getIntent().getStringExtra("id");
		// Missing extras are turned into "" so the later equals and isEmpty checks cannot meet
		// null.
		id = id == null ? "" : id;//发票ID
		contract_id = getIntent().getStringExtra("contract_id");
		contract_id = contract_id == null ? "" : contract_id;//合同ID
		mStatus = getIntent().getStringExtra("status");
		mStatus = mStatus == null ? "" : mStatus;
		uid = Utils_Sp.get_uid(act);

		// Deleting is offered just for invoices whose status is 待提交.
		mButtonDelete.setVisibility(mStatus.equals("待提交") ? View.VISIBLE : View.GONE);

		// GetProjectCm runs on every open and chains to the contract lookup; the remark request
		// for an existing invoice runs alongside it.
		postGetProjectCm();
		if (!id.isEmpty()) {
			postReceiptDetail();
		}
	}

	private void postGetProjectCm() {
		// This loading dialog stays up through the chained contract-info request, which dismisses
		// it.
		Util.showdialog(act, "");
		ApiManager.getInstance().create(ApiService.class)
				.postV3Tj_Receipt_GetProjectCm("V3Tj.Receipt.GetProjectCm", global_id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						final String body = responseCode.getBodyString(response);
						String code = Utils_Json.getCode_result(body);
						if (code.equals("200")) {
							// Reset before the scan, so a parse failure below leaves the flag
							// false.
							isProjectCm = false;
							try {
								JSONObject obj = new JSONObject(body);
								JSONArray arr = obj.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									// Each entry in the data array is compared as a string with
									// the stored uid.
									if (uid.equals(arr.getString(i))) {
										isProjectCm = true;
										break;
									}
								}
							} catch (JSONException ignored) {

							}
							// With no contract yet, the dialog is closed here. Otherwise the
							// chained call is made with isDeleted true, so a missing main contract
							// is reported as 合同已删除.
							if (contract_id.isEmpty()) {
								Util.dialog_dismiss();
							} else {
								postGetSelectedContractInfo(contract_id, true);
							}
						} else if (code.equals("10101")) {
							Util.dialog_dismiss();
							Utils_Sp.DeleteAll(act);
							ActivityCollectorTJ.finishAll(act);
							Util.startLoginActivity(act);
						} else {
							Util.dialog_dismiss();
							ToastUtils.show(Utils_Json.getCode_msg(body));
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						// On a network failure the dialog is closed with no message shown.
						Util.dialog_dismiss();
					}
				});
	}

	private void postReceiptDetail() {
		// Opens no loading dialog of its own and reads just the remark from the invoice detail;
		// the amounts and attachments are not filled in from this response.
		ApiManager.getInstance().create(ApiService.class)
				.postV3Tj_Finance_Detail("V3Tj.Receipt.Detail", id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						final String body = responseCode.getBodyString(response);
						String code = Utils_Json.getCode_result(body);
						if (code.equals("200")) {
							String remark = "";
							try {
								JSONObject obj = new JSONObject(body);
								JSONObject data = obj.getJSONObject("data");
								String strVal = Utils_Json.getStrVal(data, "remark");
								// A remark that comes back as the text "null" is treated as having
								// no remark.
								if (!strVal.equals("null")) {
									remark = strVal;
								}
							} catch (JSONException ignored) {

							}
							mEditContent.setText(remark);
						} else if (code.equals("10101")) {
							Utils_Sp.DeleteAll(act);
							ActivityCollectorTJ.finishAll(act);
							Util.startLoginActivity(act);
						} else {
							ToastUtils.show(Utils_Json.getCode_msg(body));
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
					}
				});
	}

	/**
	 * Assigned in initView together with the other views; the row is hidden when the contract has
	 * no supplementary contracts.
	 */
	private LinearLayout mTvSupplementaryLinear;
	private TextView mTvSupplementary;

	private void setContent(String body) {
		String side_contract_name_txt = "";
		JSONObject obj = null;
		try {
			// Any JSON error below is ignored, so the supplementary text stays "" and its row is
			// hidden.
			obj = new JSONObject(body).getJSONObject("data");
			JSONArray side_contract_name = Utils_Json.getJSONArrayVal(obj, "side_contract_name");
			if (side_contract_name.length() != 0) {
				// Joins the supplementary contract names with newlines, so ["X","Y"] becomes
				// "X\nY".
				for (int i = 0; i < side_contract_name.length(); i++) {
					if (side_contract_name_txt.equals("")) {
						side_contract_name_txt = side_contract_name.getString(i);
					} else {
						side_contract_name_txt = side_contract_name_txt + "\n" +
								side_contract_name.getString(i);
					}
				}
			}
		} catch (JSONException ignored) {

		}
		// Replaces the current contract_id with the one the server returns for this contract.
		contract_id = Utils_Json.getStrVal(obj, "contract_id");
		String main_contract_name = Utils_Json.getStrVal(obj, "main_contract_name");
		String accumulated_amount_key = Utils_Json.getStrVal(obj, "accumulated_amount_key");
		String accumulated_amount = Utils_Json.getStrVal(obj, "accumulated_amount");
		String accumulated_paid_amount = Utils_Json.getStrVal(obj, "accumulated_paid_amount");
		String remain_amount = Utils_Json.getStrVal(obj, "remain_amount");
		// Stored in fields rather than locals because postSetCollection sends them back with the
		// invoice.
		accumulated_receipted_amount = Utils_Json.getStrVal(obj, "accumulated_receipted_amount");
		remain_receipt_amount = Utils_Json.getStrVal(obj, "remain_receipt_amount");
		mTvContractName.setText(main_contract_name);
		if (side_contract_name_txt.equals("")) {
			mTvSupplementaryLinear.setVisibility(View.GONE);
		} else {
			mTvSupplementaryLinear.setVisibility(View.VISIBLE);
			mTvSupplementary.setText(side_contract_name_txt);
		}
		// The label for the first amount is supplied by the server and followed by a full-width
		// colon; every amount is shown with the 元 suffix.
		mTvNoTaxAmountKey.setText(accumulated_amount_key + " ：");
		mTvNoTaxAmount.setText(accumulated_amount + "元");
		mTvPaidTaxAmount.setText(accumulated_paid_amount + "元");
		mTvNoPaidTaxAmount.setText(remain_amount + "元");
		mTvInvoicedAmount.setText(accumulated_receipted_amount + "元");
		mTvNoInvoicedAmount.setText(remain_receipt_amount + "元");
	}

	@Override
	public void initViewOper() {
		mButtonDelete.setOnClickListener(v -> {
			StatisticsBase.insertData("删除");
			Util.show_button_Dialog(act, "是否删除当前发票？", "确定删除", "取消", "");
			// The button listener is set after the dialog is shown and acts on the label of the
			// tapped button.
			Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
				@Override
				public void onButtonClick(String index) {
					if (index.equals("确定删除")) {
						postDelete();
					}
				}
			});
		});
		mButtonSave.setOnClickListener(v -> {
			StatisticsBase.insertData("保存");
			// A blank amount is allowed when saving. Non-blank text that fails to parse counts as
			// 0, is rejected with a toast and cleared; a valid positive value is normalized by
			// keepDecimal with the cursor moved to the end.
			if (!mEditText.getText().toString().equals("")) {
				double num = 0;
				try {
					num = Double.parseDouble(mEditText.getText().toString());
				} catch (NumberFormatException ignored) {

				}
				if (num > 0) {
					mEditText.setText(Util.keepDecimal(mEditText.getText().toString()));
					mEditText.setSelection(mEditText.getText().toString().length());
				} else {
					ToastUtils.show("请输入大于0元的金额");
					mEditText.setText("");
					return;
				}
			}
			// Saving uses status 待提交; UploadFiles still requires a chosen contract.
			UploadFiles("待提交");
		});
		mButtonSubmit.setOnClickListener(v -> {
			StatisticsBase.insertData("提交");
			// Uses the same amount check as save; a blank amount is caught later by UploadFiles,
			// which requires one for submission.
			if (!mEditText.getText().toString().equals("")) {
				double num = 0;
				try {
					num = Double.parseDouble(mEditText.getText().toString());
				} catch (NumberFormatException ignored) {

				}
				if (num > 0) {
					mEditText.setText(Util.keepDecimal(mEditText.getText().toString()));
					mEditText.setSelection(mEditText.getText().toString().length());
				} else {
					ToastUtils.show("请输入大于0元的金额");
					mEditText.setText("");
					return;
				}
			}
			UploadFiles("待审批");
		});
		mTvContractNameLinear.setOnClickListener(v -> {
			// Passes the current contract and isProjectCm to the selector; the chosen contract
			// comes back through the launcher set up in initResult.
			Intent intent = new Intent(act, SelectContractActivity.class);
			intent.putExtra("global_id", global_id);
			intent.putExtra("source", "上传发票");
			intent.putExtra("contract_id", contract_id);
			intent.putExtra("isProjectCm", isProjectCm);
			registerSearchResult.launch(intent);
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//删除“.”后面超过2位后就不再让输入
				if (s.toString().contains(".")) {
					// Counts the digits after the dot as length - 1 - indexOf("."). For "12.345"
					// that is 6 - 1 - 2 = 3 > 2, so the text is cut to substring(0, 5) = "12.34".
					// The setText call fires this listener again, but with two decimals it makes
					// no further change.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2 + 1);
						ToastUtils.show("输入请控制小数点后2位");
						mEditText.setText(s);
						mEditText.setSelection(s.length());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mFinish.setOnClickListener(v -> {
			// Leaving asks for confirmation, because unsaved input is discarded.
			Util.show_button_Dialog(act, "返回后将不会保存当前操作，是否继续？", "确定", "取消", "");
			Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
				@Override
				public void onButtonClick(String index) {
					if (index.equals("确定")) {
						finish();
					}
				}
			});
		});
	}

	private void postDelete() {
		Util.showdialog(act, "");
		ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_Delete("V3Tj.Receipt.Delete", id)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						final String body = responseCode.getBodyString(response);
						String code = Utils_Json.getCode_result(body);
						// The loading dialog is dismissed before the result is checked, so it
						// closes on every response code.
						Util.dialog_dismiss();
						if (code.equals("200")) {
							ToastUtils.show("操作成功");
							// RESULT_OK lets the calling screen know that the invoice was deleted.
							setResult(RESULT_OK);
							finish();
						} else if (code.equals("10101")) {
							Utils_Sp.DeleteAll(act);
							ActivityCollectorTJ.finishAll(act);
							Util.startLoginActivity(act);
						} else {
							Util.showToast(act, Utils_Json.getCode_msg(body));
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Util.dialog_dismiss();
					}
				});
	}


	/**
	 * type is the status sent to SetReceipt: 待提交 for save and 待审批 for submit.
	 */
	private void UploadFiles(String type) {
		if (contract_id.equals("")) {
			ToastUtils.show("请选择合同");
			return;
		}
		// Submitting also requires an amount and at least one attachment; saving may leave both
		// empty.
		if (type.equals("待审批")) {
			if (mEditText.getText().toString().trim().equals("")) {
				ToastUtils.show("请输入本次发票金额");
				return;
			}
			if (mFile_arr.size() == 0) {
				ToastUtils.show("请选择发票图片");
				return;
			}
		}
		// The dialog is shown before either branch because postSetCollection updates its text.
		showUploadDialog();
		// With no attachments the record is sent at once with an empty attachment, so no
		// attachment field goes in the request.
		if (mFile_arr.size() == 0) {
			postSetCollection(type, "");
		} else {
			UploadFilesNumber = 0;
			mUploadDialog.setContent("发票图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
			// Copies each attachment into the FileBean form that Upload_file_Management takes,
			// keeping the grid order.
			List<task_item.FileBean> FileBeans = new ArrayList<>();
			for (int i = 0; i < mFile_arr.size(); i++) {
				task_item.FileBean fileBean = new task_item.FileBean(
						mFile_arr.get(i).getUrl(), mFile_arr.get(i).getType(),
						mFile_arr.get(i).getName(), mFile_arr.get(i).getSize());
				FileBeans.add(fileBean);
			}
			Upload_file_Management mUpload_file = new Upload_file_Management(act, 1);
			mUpload_file.GetSignature(FileBeans);
			// On code 200, the returned file beans are serialized with Gson and sent as the
			// attachment JSON. Any other code still sends the record, without attachments, and
			// shows a toast.
			mUpload_file.setOnUploadClickListener((code, FileBeans1) -> {
				if (code == 200) {
					Gson gson = new Gson();
					String fileinfo = gson.toJson(FileBeans1);
					postSetCollection(type, fileinfo);
				} else {
					postSetCollection(type, "");
					ToastUtils.show("凭证图片上传失败");
				}
			});
			// Called once per finished file and advances the progress text, for example from (1/3)
			// to (2/3).
			mUpload_file.setOnUploadNumberClickListener(() -> {
				UploadFilesNumber++;
				mUploadDialog.setContent("发票图片上传中...", "（" + UploadFilesNumber + "/" + mFile_arr.size() + "）");
			});
		}
	}

	private void postSetCollection(String type, String attachment) {
		mUploadDialog.setContent("发票上传中...", "");
		Map<String, String> map = new HashMap<>();
		// The invoice id is sent only when editing an existing record whose status is not 再次提交; in
		// every other case the request carries no id.
		if (!id.equals("") && !mStatus.equals("再次提交")) {
			map.put("id", id);
		}
		map.put("remain_receipt_amount", remain_receipt_amount);
		String amount = mEditText.getText().toString().trim();
		// Optional keys (amount, attachment and remark) are left out of the map when they are
		// empty instead of being sent as "".
		if (!amount.equals("")) {
			map.put("amount", amount);
		}
		map.put("accumulated_receipted_amount", accumulated_receipted_amount);
		if (!attachment.equals("")) {
			map.put("attachment", attachment);
		}
		String remark = mEditContent.getText().toString().trim();
		if (!remark.isEmpty()) {
			map.put("remark", remark);
		}
		// type is passed as the status argument, along with the project and the contract chosen in
		// setContent or the selector.
		ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_SetReceipt(
						"V3Tj.Receipt.SetReceipt", project_id, contract_id, type, map)
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						final String body = responseCode.getBodyString(response);
						String code = Utils_Json.getCode_result(body);
						dismissUploadDialog();
						if (code.equals("200")) {
							ToastUtils.show("操作成功");
							// After a submit, the server's data value is read as the new record's
							// id and its detail screen opens; after a save, the invoice list
							// opens. The activity finishes in both cases.
							if (type.equals("待审批")) {
								JSONObject obj;
								// This local id hides the field, so the field keeps the id of the
								// invoice being edited.
								String id = "";
								try {
									obj = new JSONObject(body);
									id = obj.getString("data");
								} catch (JSONException ignored) {

								}
								Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("type", "发票");
								startActivity(intent);
								setResult(RESULT_OK);
							} else {
								startAct(InvoiceListActivity.class);
							}
							NewInvoiceActivity.this.finish();
						} else if (code.equals("10101")) {
							Utils_Sp.DeleteAll(act);
							ActivityCollectorTJ.finishAll(act);
							Util.startLoginActivity(act);
						} else {
							ToastUtils.show(Utils_Json.getCode_msg(body));
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						// On a network failure the dialog is closed, and the activity stays open
						// so the user can try again.
						dismissUploadDialog();
					}
				});
	}

	private void showUploadDialog() {
		mUploadDialog = new progress_upload_dialog(act);
		// The dialog cannot be cancelled or closed by tapping outside, so the user cannot leave
		// while an upload is running.
		mUploadDialog.setCancelable(false);
		mUploadDialog.setCanceledOnTouchOutside(false);
		mUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		mUploadDialog.show();
		Util.setDialogWindow(act, mUploadDialog, 0.7);
	}

	private void dismissUploadDialog() {
		// The guard allows this to be called when no dialog was created or the dialog is already
		// closed.
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}
	}

	/**
	 * The parameter hides the field of the same name; setContent writes the field from the
	 * response. isDeleted is true only for the contract loaded when the screen opens.
	 */
	private void postGetSelectedContractInfo(String contract_id, boolean isDeleted) {
		ApiManager.getInstance().create(ApiService.class)
				.postV3Tj_Receipt_GetSelectedContractInfo("V3Tj.Receipt.GetSelectedContractInfo",
						project_id, contract_id).enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						final String body = responseCode.getBodyString(response);
						String code = Utils_Json.getCode_result(body);
						// Closes the loading dialog opened by the caller, whatever the response
						// code.
						Util.dialog_dismiss();
						if (code.equals("200")) {
							setContent(body);
						} else if (code.equals("10101")) {
							Utils_Sp.DeleteAll(act);
							ActivityCollectorTJ.finishAll(act);
							Util.startLoginActivity(act);
						} else {
							String msg = Utils_Json.getCode_msg(body);
							if (msg.equals("找不到主合同") && isDeleted) {
								msg = "合同已删除";
							}
							ToastUtils.show(msg);
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Util.dialog_dismiss();
					}
				});
	}


	/**
	 * Builds a two-item bottom menu. 拍照 opens the watermark camera with request code 1111, and
	 * 选择图片 opens the gallery picker; both results arrive in onActivityResult.
	 */
	private void initPopupWindows() {
		BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
		List<MenuItem> menuItems = new ArrayList<>();
		MenuItem menuItem6 = new MenuItem();
		menuItem6.setText("拍照");
		menuItem6.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem6) {
			@Override
			public void onClickMenuItem(View v, MenuItem menuItem) {
				watermark_data.startCameraActivity(act, 1111);
			}
		});
		MenuItem menuItem7 = new MenuItem();
		menuItem7.setText("选择图片");
		menuItem7.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem7) {
			@Override
			public void onClickMenuItem(View v, MenuItem menuItem) {
				// When the permission helper returns true, the picker is not opened.
				if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
					return;
				}
				ImagePicker.getInstance()
						.setTitle("示例应用")
						.showCamera(false)
						.showImage(true)
						.showVideo(false)
						.setMaxCount(1000)
						.setImageLoader(new GlideLoader())
						.setImagePaths(mImagePaths)
						.start(act, Select_Image_Request_Code);
			}
		});
		menuItems.add(menuItem6);
		menuItems.add(menuItem7);
		bottomMenuFragment.setMenuItems(menuItems);
		bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
	}

	protected void imageBrower(int position, ArrayList<String> urls) {
		// The viewer receives the image URLs and the index of the image to show first.
		Intent intent = new Intent(act, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		act.startActivity(intent);
	}

	/**
	 * Request code for the gallery picker; camera results use 1111.
	 */
	private final static int Select_Image_Request_Code = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Select_Image_Request_Code://选择图片
				if (resultCode == RESULT_OK) {
					// The picker returns the whole selection. The first loop removes from
					// mFile_arr every previously picked path that is now unselected; for example,
					// old [a,b] and new [b,c] remove a.
					ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
					for (int i = 0; i < mImagePaths.size(); i++) {
						boolean select_del = true;
						for (int j = 0; j < imagePaths.size(); j++) {
							if (mImagePaths.get(i).equals(imagePaths.get(j))) {
								select_del = false;
							}
						}
						if (select_del) {
							for (int j = 0; j < mFile_arr.size(); j++) {
								if (mImagePaths.get(i).equals(mFile_arr.get(j).getUrl())) {
									mFile_arr.remove(j);
									break;
								}
							}
						}
					}
					// Adds newly selected paths that are not already attached. Files over
					// 1024*1024*100 = 104,857,600 bytes are skipped with a toast.
					for (int i = 0; i < imagePaths.size(); i++) {
						boolean couldadd = true;
						for (int j = 0; j < mFile_arr.size(); j++) {
							if (imagePaths.get(i).equals(mFile_arr.get(j).getUrl())) {
								couldadd = false;
							}
						}
						long file_size = new File(imagePaths.get(i)).length();
						if (file_size > (1024 * 1024 * 100)) {
							Util.showToast(act, "文件大于100M");
							couldadd = false;
						}
						if (couldadd) {
							String url = imagePaths.get(i);
							String type = "";
							String name = "";
							try {
								// The type is the text after the last dot and the name is the text
								// after the last slash, so "/sdcard/DCIM/a.jpg" gives type "jpg"
								// and name "a.jpg".
								type = imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf(".") + 1);
								name = imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1, imagePaths.get(i).length());
							} catch (Exception ignored) {
								type = "";
							}
							String size = Util.getFileLength(imagePaths.get(i));
							mFile_arr.add(new file_bean(url, name, type, size));
						}
					}
					// The picker's list becomes the new preselection, and the adapter is rebound
					// to both lists.
					mImagePaths = imagePaths;
					mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
				}
				break;
			case 1111:
				// A camera shot is added only while fewer than 1000 attachments exist; it is
				// appended to both lists so the next picker launch also sees it.
				if (mFile_arr.size() < 1000) {
					if (resultCode == RESULT_OK) {
						String fileOutPath = data.getStringExtra("fileOutPath");
						String fileOutType = data.getStringExtra("fileOutType");
						String fileOutName = data.getStringExtra("fileOutName");
						String size = Util.getFileLength(fileOutPath);
						mFile_arr.add(new file_bean(fileOutPath, fileOutName, fileOutType, size));
						mImagePaths.add(fileOutPath);
						mImage_Grid_Adapter.upDataList(mFile_arr, mImagePaths);
					}
				}
				break;
		}
	}
}
